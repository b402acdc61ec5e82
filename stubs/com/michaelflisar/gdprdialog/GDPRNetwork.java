// Stand-in for the GDPRDialog library (not served here): a service that gets the user's data.
package com.michaelflisar.gdprdialog;

public class GDPRNetwork {
    private final String name;

    public GDPRNetwork(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
