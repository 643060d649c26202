package com.midaza.anaventures.controller;

import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.ProductCart;

import java.util.ArrayList;

/**
 * Holds the app-wide lists: the images picked for the current product and the cart rows.
 * The lists are static, so they live as long as the process and are shared by every screen.
 */
public class AppController {

    private static AppController instance;

    public static ArrayList<GenericImageModel> selectedGenericImageModelsAL = new ArrayList<>();
    public static ArrayList<ProductCart> cartProductArrayList = new ArrayList<>();

    private AppController() {
    }

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }
}
