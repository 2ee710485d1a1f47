/*
 * Plain holder of a subscription's ids and end time string.
 */
package com.ellalor.animecix.models;

public class Subscription {
    public int id;
    public int user_id;
    public int plan_id;
    public String ends_at;
}
