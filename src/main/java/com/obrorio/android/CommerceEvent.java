package com.obrorio.android;

import java.util.HashMap;
import java.util.Map;

/**
 * CommerceEvent class is created for recording e-commerce and stats events.
 */
public class CommerceEvent extends Shortcut {

    public CommerceEvent(BaseObrorioManager manager) {
        super(manager);
    }

    /**
     *  Records that content was opened.
     *
     *  @param name opened content name.
     *  @param isFirstTime Is this the first time the player is in this content
     */
    public ObrorioEvent contentOpened(String name, Boolean isFirstTime) {
        // Every event method builds a map keyed by the names the event carries and passes it to
        // createEvent. HashMap accepts nulls, so a null argument is sent as a null value.
        Map<String, Object> map = new HashMap();
        map.put("content_name", name);
        map.put("is_first_time", isFirstTime);
        return this.createEvent("content_opened", map);
    }

    /**
     *  Records that content was closed.
     *
     *  @param name opened content name.
     *  @param isFirstTime Is this the first time the player is in this content
     *  @param duration Duration of the players stay
     */
    public ObrorioEvent contentClosed(String name, Boolean isFirstTime, Integer duration) {
        Map<String, Object> map = new HashMap();
        map.put("content_name", name);
        map.put("is_first_time", isFirstTime);
        map.put("duration", duration);
        return this.createEvent("content_closed", map);
    }

    /**
     *  When a user fails a purchase call this event.
     *
     *  @param name offer name.
     *  @param amount offer price.
     */
    public ObrorioEvent iapFailed(String name, Integer amount) {
        Map<String, Object> map = new HashMap();
        // These keys are name and amount, whereas the content events use content_name.
        map.put("name", name);
        map.put("amount", amount);
        return this.createEvent("iap_failed", map);
    }

    /**
     *  Call this event every time your users open the IAP store
     *
     *  @param level The current level of the player
     */
    public ObrorioEvent storeOpened(Integer level) {
        Map<String, Object> map = new HashMap();
        map.put("level", level);
        return this.createEvent("store_opened", map);
    }

    /**
     *  Call this event every time your users purchases the IAP store
     *
     *  @param level The current level of the player
     *  @param name The name of the offer purchased
     *  @param amount The amount of the offer purchased.
     */
    public ObrorioEvent storePurchaseSuccess(Integer level, String name, Integer amount) {
        Map<String, Object> map = new HashMap();
        map.put("level", level);
        map.put("name", name);
        map.put("amount", amount);
        // The event is sent as purchase_success, which differs from the method name. Listeners and
        // queries must use the sent name.
        return this.createEvent("purchase_success", map);
    }

    /**
     *  Please call this event when you identify a user has an intent to purchase but did not
     *  commit to make a purchase according to your perspective.
     *
     *  @param level The current level of the player
     */
    public ObrorioEvent purchaseAbandoned(Integer level) {
        Map<String, Object> map = new HashMap();
        map.put("level", level);
        return this.createEvent("purchase_abandoned", map);
    }

    /**
     *  Use this to fetch the payer profile.
     *
     *  @return The payer profile object
     */
    public State.PayerProfile getPayerProfile() {
        // This reads the static Obrorio.state rather than anything held by the manager passed to
        // the constructor, so every instance sees the same profile.
        return Obrorio.state.getPayerProfile();
    }

    /**
     *  Sets the payer profile.
     *
     *  @param payerProfile the payer profile of the user
     */
    public void setPayerProfile(State.PayerProfile payerProfile) {
        // This writes the static Obrorio.state, so the change is visible through every
        // CommerceEvent instance.
        Obrorio.state.setPayerProfile(payerProfile);
    }
}
