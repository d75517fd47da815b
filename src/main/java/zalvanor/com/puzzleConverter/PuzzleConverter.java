package zalvanor.com.puzzleConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalvanor.com.PuzzleModel.PuzzleCellInfo;

/**
 * Reads a puzzle data string "A:..;T:..;S:..;V:..;H:.." (comma-separated values, row-major,
 * empty values kept) and builds the cage layout of its cells.
 */
public class PuzzleConverter {

    /**
     * The sections of the last parsed string, shared by every caller.
     */
    private static final Map<String, List<String>> sections = new HashMap<>();

    public static void parse(String data) {
        sections.clear();
        for (String section : data.split(";")) {
            int colon = section.indexOf(':');
            if (colon > 0) {
                sections.put(section.substring(0, colon).trim(),
                        new ArrayList<>(Arrays.asList(section.substring(colon + 1).split(",", -1))));
            }
        }
    }

    public static List<String> get(String key) {
        return sections.get(key);
    }

    /**
     * V holds size*(size-1) values, 1 for a wall between (r,c) and (r,c+1); H holds (size-1)*size
     * values, 1 for a wall between (r,c) and (r+1,c). The grid edge is always thick, the first cell
     * of a cage gets its target and sign, and cells joined without a wall share a group id.
     */
    public static List<PuzzleCellInfo> convertToCellInfos(List<String> vertical, List<String> horizontal,
                                                          List<String> targets, List<String> signs, int size) {
        List<PuzzleCellInfo> cells = new ArrayList<>();
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                int i = r * size + c;
                PuzzleCellInfo cell = new PuzzleCellInfo(
                        r == 0 || isWall(horizontal, (r - 1) * size + c),
                        r == size - 1 || isWall(horizontal, r * size + c),
                        c == 0 || isWall(vertical, r * (size - 1) + c - 1),
                        c == size - 1 || isWall(vertical, r * (size - 1) + c));
                String target = targets.get(i).trim();
                if (!target.isEmpty()) {
                    cell.setOperation(target + signs.get(i).trim());
                }
                cells.add(cell);
            }
        }
        int group = 0;
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getGroupId() == -1) {
                markGroup(cells, vertical, horizontal, size, i, group++);
            }
        }
        return cells;
    }

    private static void markGroup(List<PuzzleCellInfo> cells, List<String> vertical, List<String> horizontal,
                                  int size, int start, int group) {
        List<Integer> stack = new ArrayList<>();
        stack.add(start);
        cells.get(start).setGroupId(group);
        while (!stack.isEmpty()) {
            int i = stack.remove(stack.size() - 1);
            int r = i / size, c = i % size;
            int[] neighbours = {
                    r > 0 && !isWall(horizontal, (r - 1) * size + c) ? i - size : -1,
                    r < size - 1 && !isWall(horizontal, r * size + c) ? i + size : -1,
                    c > 0 && !isWall(vertical, r * (size - 1) + c - 1) ? i - 1 : -1,
                    c < size - 1 && !isWall(vertical, r * (size - 1) + c) ? i + 1 : -1};
            for (int n : neighbours) {
                if (n >= 0 && cells.get(n).getGroupId() == -1) {
                    cells.get(n).setGroupId(group);
                    stack.add(n);
                }
            }
        }
    }

    private static boolean isWall(List<String> walls, int index) {
        return "1".equals(walls.get(index).trim());
    }
}
