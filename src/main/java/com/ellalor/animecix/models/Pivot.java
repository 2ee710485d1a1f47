/*
 * Plain holder of a credit's link data: ids and order as floats, plus job, department and
 * character strings, each read and written through a getter and setter with no checks.
 */
package com.ellalor.animecix.models;

public class Pivot {

    /**
     * A float holds every integer exactly only up to 16,777,216; above that, neighbouring ids can
     * round to the same value, and the same applies to person_id, id and order.
     */
    private float creditable_id;
    private float person_id;
    private float id;
    private String job;
    private String department;
    private float order;
    /**
     * Stays null unless a setter or deserializer supplies a value, for example for credits that
     * are not acting roles.
     */
    private String character = null;


    public float getCreditable_id() {
        return creditable_id;
    }

    public float getPerson_id() {
        return person_id;
    }

    public float getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getDepartment() {
        return department;
    }

    public float getOrder() {
        return order;
    }

    public String getCharacter() {
        return character;
    }

    public void setCreditable_id(float creditable_id) {
        this.creditable_id = creditable_id;
    }

    public void setPerson_id(float person_id) {
        this.person_id = person_id;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setOrder(float order) {
        this.order = order;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

}
