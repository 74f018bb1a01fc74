/*
 * Three static lists hold each fetched app's link, name and icon address, filled in step.
 */
package com.zennolix.appsecure.app;

import java.util.ArrayList;

public class AdData {
    public static ArrayList<String> data_more_app_link = new ArrayList<>();
    public static ArrayList<String> data_more_app_name = new ArrayList<>();
    public static ArrayList<String> data_more_app_icon = new ArrayList<>();
}
