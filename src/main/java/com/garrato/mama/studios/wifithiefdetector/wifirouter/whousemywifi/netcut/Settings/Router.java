/*
 * Holds one router entry (brand, model and default login user name and password), which the list
 * adapter reads for display and for filtering.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Settings;

public class Router {

    private String brand, model, default_userName, default_password;

    public Router(String brand, String model, String default_userName, String default_password) {
        this.brand = brand;
        this.model = model;
        this.default_userName = default_userName;
        this.default_password = default_password;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDefault_userName() {
        return default_userName;
    }

    public void setDefault_userName(String default_userName) {
        this.default_userName = default_userName;
    }

    public String getDefault_password() {
        return default_password;
    }

    public void setDefault_password(String default_password) {
        this.default_password = default_password;
    }


    /**
     * Returns the brand in lower case followed by the brand in upper case, e.g. brand "Ab" gives
     * "abAB". A null brand throws NullPointerException.
     */
    public String getCombinedString() {
        return getBrand().toLowerCase() + getBrand().toUpperCase();
    }

}
