/*
 * Gson model of a person record. Each private field maps to the JSON key named in its
 * @SerializedName, and every getter and setter only reads or writes its own field. Every field
 * carries @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still reads and
 * writes all of them. Dates and timestamps stay as raw strings; nothing here parses them.
 */
package com.ellalor.animecix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Person {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Declared as Object, so it accepts any JSON value: Gson gives null, a String, a Boolean, a
     * Double for numbers, a List for arrays or a Map for objects.
     */
    @SerializedName("gender")
    @Expose
    private Object gender;
    @SerializedName("birth_date")
    @Expose
    private String birthDate;
    @SerializedName("birth_place")
    @Expose
    private String birthPlace;
    @SerializedName("poster")
    @Expose
    private String poster;
    /**
     * Also declared as Object, so a numeric id arrives as a Double, for example 12 becomes 12.0,
     * while a text id stays a String.
     */
    @SerializedName("imdb_id")
    @Expose
    private Object imdbId;
    /**
     * Boxed types stay null when the key is missing or null, so unboxing getViews() into an int
     * then throws NullPointerException; the same holds for tmdbId, popularity and the Boolean
     * fields.
     */
    @SerializedName("views")
    @Expose
    private Integer views;
    @SerializedName("tmdb_id")
    @Expose
    private Integer tmdbId;
    @SerializedName("allow_update")
    @Expose
    private Boolean allowUpdate;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("fully_synced")
    @Expose
    private Boolean fullySynced;
    @SerializedName("known_for")
    @Expose
    private String knownFor;
    @SerializedName("popularity")
    @Expose
    private Integer popularity;
    /**
     * Declared as Object like gender, so the caller must check its runtime type before use.
     */
    @SerializedName("death_date")
    @Expose
    private Object deathDate;
    @SerializedName("adult")
    @Expose
    private Boolean adult;
    @SerializedName("type")
    @Expose
    private String type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Object getImdbId() {
        return imdbId;
    }

    public void setImdbId(Object imdbId) {
        this.imdbId = imdbId;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getTmdbId() {
        return tmdbId;
    }

    public void setTmdbId(Integer tmdbId) {
        this.tmdbId = tmdbId;
    }

    public Boolean getAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(Boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getFullySynced() {
        return fullySynced;
    }

    public void setFullySynced(Boolean fullySynced) {
        this.fullySynced = fullySynced;
    }

    public String getKnownFor() {
        return knownFor;
    }

    public void setKnownFor(String knownFor) {
        this.knownFor = knownFor;
    }

    public Integer getPopularity() {
        return popularity;
    }

    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }

    public Object getDeathDate() {
        return deathDate;
    }

    public void setDeathDate(Object deathDate) {
        this.deathDate = deathDate;
    }

    public Boolean getAdult() {
        return adult;
    }

    public void setAdult(Boolean adult) {
        this.adult = adult;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
