package com.brarazo.testing;

import org.robolectric.RuntimeEnvironment;

import com.brarazo.data.model.Customer;
import com.brarazo.tools.Settings;

/** Puts the app in the state its screens expect: language seen, logged in or a guest. */
public final class Session {

    private Session() {
    }

    /** Past the first run, as a guest. */
    public static Settings guest() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Marked as seen so the launcher does not hand over to the language and currency choice.
        settings.setCustomerSeenLangScreen(true);
        settings.setCustomerLogin(false);
        return settings;
    }

    /** Past the first run, logged in as a customer of the stand-in server's data. */
    public static Settings loginAs(int customerId, String firstname) {
        Settings settings = guest();
        Customer customer = new Customer();
        customer.setId(customerId);
        customer.setFirstname(firstname);
        customer.setLastname("");
        customer.setToken(TestServer.shop().token(customerId));
        settings.setCustomerInfo(customer);
        // Set last, after the customer info it refers to.
        settings.setCustomerLogin(true);
        return settings;
    }
}
