/*
 * Maps store item keys 0 to 4 to product identifier strings, building a new map on each getItem
 * call. The two named constants give the keys for the annual subscription and ad-free packs.
 */
package zalvanor.com.Constants;

import java.util.HashMap;
import java.util.Map;

public class StoreItems {
    public static final int AD_FREE_PACK = 4;
    public static final int ANNUAL_SUBS_PACK = 3;

    public static final Map<Integer, String> getItem(){
        Map<Integer, String> itemMap = new HashMap<>();
        itemMap.put(0, "small_puzzle_pack");
        itemMap.put(1, "medium_puzzle_pack");
        itemMap.put(2, "large_puzzle_pack");
        itemMap.put(ANNUAL_SUBS_PACK, "annual_subs_pack");
        itemMap.put(AD_FREE_PACK, "ad_free_pack");
        return itemMap;
    }
}
