package fr.brarator.habitat77.adapters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The months picked on the receipts grid, kept per year under the year's text so that picks of
 * several years are downloaded together.
 */
public class MonthListAdapter {

    private static final Map<String, List<Month>> itemMap = new LinkedHashMap<>();

    /**
     * A month of a year, id 0 for January to 11 for December.
     */
    public static class Month {
        private final int id;
        private final String name;
        private boolean selected;

        Month(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void select() {
            selected = true;
        }

        public void deselect() {
            selected = false;
        }

        /**
         * What the grid's cell shows.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Gives the year a new list of the named months, none picked.
     */
    public static void addItems(String[] months, int year) {
        List<Month> items = new ArrayList<>();
        for (int i = 0; i < months.length; i++) {
            items.add(new Month(i, months[i]));
        }
        itemMap.put(String.valueOf(year), items);
    }

    public static List<Month> getItems(int year) {
        return itemMap.get(String.valueOf(year));
    }

    public static Month getItem(int year, int position) {
        List<Month> items = getItems(year);
        return items == null ? null : items.get(position);
    }

    public static Map<String, List<Month>> getItemMap() {
        return itemMap;
    }
}
