/*
 * Plain holder of named strings that other SDK classes read through getters, mostly as intent
 * extra names. Both constructors leave the field defaults untouched, so a Key built from any
 * content matches a fresh one.
 */
package com.android.point.entity;

/**
 * The SDK's hidden strings: class and method names looked up by reflection, intent extra names
 * and the self-check's log messages. They come from LSLib, which this project does not decode, so
 * every field keeps its default "" and Key(String) leaves them so.
 */
public class Key {

    public String clazz9 = "";
    public String clazz10 = "";
    public String clazz11 = "";
    public String clazz12 = "";
    public String clazz_oid = "";
    public String clazz_down = "";
    /**
     * These are extra names for the SDK's intents. RewardSdk puts the aid under key_aid and the
     * search action under key_action. The test passes a JSON object under key_params, and the
     * details screen adds its entries to the page URL.
     */
    public String key_aid = "";
    public String key_action = "";
    public String key_params = "";
    /**
     * Fifteen separate permission slots, each with its own getter and no shared list.
     */
    public String permission1 = "";
    public String permission2 = "";
    public String permission3 = "";
    public String permission4 = "";
    public String permission5 = "";
    public String permission6 = "";
    public String permission7 = "";
    public String permission8 = "";
    public String permission9 = "";
    public String permission10 = "";
    public String permission11 = "";
    public String permission12 = "";
    public String permission13 = "";
    public String permission14 = "";
    public String permission15 = "";

    public Key() {
    }

    public Key(String content) {
    }

    public String getClazz9() {
        return clazz9;
    }

    public String getClazz10() {
        return clazz10;
    }

    public String getClazz11() {
        return clazz11;
    }

    public String getClazz12() {
        return clazz12;
    }

    public String getClazz_oid() {
        return clazz_oid;
    }

    public String getClazz_down() {
        return clazz_down;
    }

    public String getKey_aid() {
        return key_aid;
    }

    public String getKey_action() {
        return key_action;
    }

    public String getKey_params() {
        return key_params;
    }

    public String getPermission1() {
        return permission1;
    }

    public String getPermission2() {
        return permission2;
    }

    public String getPermission3() {
        return permission3;
    }

    public String getPermission4() {
        return permission4;
    }

    public String getPermission5() {
        return permission5;
    }

    public String getPermission6() {
        return permission6;
    }

    public String getPermission7() {
        return permission7;
    }

    public String getPermission8() {
        return permission8;
    }

    public String getPermission9() {
        return permission9;
    }

    public String getPermission10() {
        return permission10;
    }

    public String getPermission11() {
        return permission11;
    }

    public String getPermission12() {
        return permission12;
    }

    public String getPermission13() {
        return permission13;
    }

    public String getPermission14() {
        return permission14;
    }

    public String getPermission15() {
        return permission15;
    }
}
