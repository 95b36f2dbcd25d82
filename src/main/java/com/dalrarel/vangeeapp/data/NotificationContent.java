/*
 * Holds a notification's title and text, plus an extra block with type, action, a data string and
 * a numeric id.
 */
package com.dalrarel.vangeeapp.data;

public class NotificationContent {
    public static class Extra {
        public String Type;
        public String Action;
        public String xdata;
        public long Id;
    }
    public String title;
    public String text;
    public Extra extra;
}
