/*
 * Starts the Tapjoy connection by passing the given context and the stored app id and secret key
 * to TapjoyConnect.
 */
package zalvanor.com.Constants;

import android.content.Context;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class Tapjoy {



	    private static String APP_ID = "YOUR_TAPJOY_APP_ID";
	    private static String APP_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
	    
	    
	     
        public static void InitTapjoy(Context context) {
	    	
	        Hashtable<String, String> connectFlags = new Hashtable<String, String>();
	        connectFlags.put("enable_logging", "true");
	         
	        // Connect with the Tapjoy server.
	        TapjoyConnect.requestTapjoyConnect(context, APP_ID, APP_SECRET_KEY, null, new TapjoyConnectNotifier(){

				// Both callbacks are empty, so neither a failed nor a successful connect changes
				// anything in this class.
				@Override
				public void connectFail() {
				}

				@Override
				public void connectSuccess() {
				}});
	         
	                
	    }

}
