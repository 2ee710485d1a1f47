package com.ellalor.animecix.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's list as the server sends it, and as "details" in list writes. Gson leaves null fields
 * out when writing.
 */
public class List {
    private Integer id;
    private String name;
    private String description;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("public")
    private Boolean _public;
    private Boolean system;
    /**
     * The auto-update choice as the server sends it (a string, or null when not set).
     */
    @SerializedName("auto_update")
    private Object autoUpdate;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

    public Integer getId() {
        return id;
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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Boolean getPublic() {
        return _public;
    }

    public void setPublic(Boolean _public) {
        this._public = _public;
    }

    public Boolean getSystem() {
        return system;
    }

    public Object getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(Object autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
