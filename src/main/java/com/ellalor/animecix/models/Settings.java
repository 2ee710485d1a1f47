/*
 * Holds site-wide configuration read from a single flat JSON object whose keys contain dots, with
 * Gson mapping each key to one private field through @SerializedName and a plain getter and setter
 * pair exposing many of the fields. Gson fills the fields directly by reflection, so the accessors
 * play no part in parsing; they only read or replace values after the object exists. Every field
 * is a boxed type, String or Object, so a key that is missing, or present as JSON null, leaves its
 * field null rather than false or zero. Keys with no matching field are skipped, but a value whose
 * JSON type cannot be read as the declared Java type fails the whole parse.
 */
package com.ellalor.animecix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    /**
     * The dotted name is one literal JSON key, not a path: Gson matches "ads.disable" only at the
     * top level of the object, and a nested form such as an "ads" object holding "disable" is not
     * a match and is skipped. For a Boolean field, Gson accepts JSON true or false, and a quoted
     * string goes through Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false; a JSON
     * number such as 1 fails the parse.
     */
    @SerializedName("ads.disable")
    @Expose
    private Boolean adsDisable;
    /**
     * String fields take JSON strings as they are and also accept numbers and booleans as their
     * text, so 5 is stored as "5" and true as "true". A JSON object or array under this key is not
     * a string token, so Gson throws JsonSyntaxException and no Settings object is produced.
     */
    @SerializedName("ads.homepage")
    @Expose
    private String adsHomepage;
    @SerializedName("ads.person")
    @Expose
    private String adsPerson;
    @SerializedName("ads.shared")
    @Expose
    private String adsShared;
    @SerializedName("ads.title")
    @Expose
    private String adsTitle;
    @SerializedName("analytics.tracking_code")
    @Expose
    private String analyticsTrackingCode;
    /**
     * The boolean fields for api.integrated and the other integration keys follow the same rule as
     * ads.disable: only true, false, a quoted string or null are accepted, and a numeric 0 or 1
     * breaks the parse.
     */
    @SerializedName("api.integrated")
    @Expose
    private Boolean apiIntegrated;
    /**
     * Stored exactly as sent; nothing here adds or strips a trailing slash, so callers that join
     * paths onto this value get whatever separator the server supplied.
     */
    @SerializedName("base_url")
    @Expose
    private String baseUrl;
    @SerializedName("billing.accepted_cards")
    @Expose
    private String billingAcceptedCards;
    @SerializedName("billing.enable")
    @Expose
    private Boolean billingEnable;
    @SerializedName("billing.force_subscription")
    @Expose
    private Boolean billingForceSubscription;
    @SerializedName("billing.integrated")
    @Expose
    private Boolean billingIntegrated;
    @SerializedName("billing.paypal.enable")
    @Expose
    private Boolean billingPaypalEnable;
    /**
     * This key is an Integer while the neighbouring paypal enable key is a Boolean, so the two
     * must arrive in different JSON types: a number here and true or false there. Sending true
     * under this key fails the parse, because Gson's integer reader rejects a boolean token.
     */
    @SerializedName("billing.paypal_test_mode")
    @Expose
    private Integer billingPaypalTestMode;
    @SerializedName("billing.stripe.enable")
    @Expose
    private Boolean billingStripeEnable;
    @SerializedName("billing.stripe_public_key")
    @Expose
    private String billingStripePublicKey;
    /**
     * Same Integer typing as the paypal test mode; a quoted number such as "1" is still accepted
     * because Gson's integer reader parses numeric strings, while "on" or 1.5 throws.
     */
    @SerializedName("billing.stripe_test_mode")
    @Expose
    private Integer billingStripeTestMode;
    @SerializedName("branding.favicon")
    @Expose
    private String brandingFavicon;
    @SerializedName("branding.logo_dark")
    @Expose
    private String brandingLogoDark;
    @SerializedName("branding.logo_light")
    @Expose
    private String brandingLogoLight;
    @SerializedName("branding.site_description")
    @Expose
    private String brandingSiteDescription;
    @SerializedName("branding.site_name")
    @Expose
    private String brandingSiteName;
    /**
     * Integer rather than Boolean, so a caller testing it must compare the number; the field only
     * carries what the server sent and nothing in this class maps it to a flag.
     */
    @SerializedName("branding.use_custom_theme")
    @Expose
    private Integer brandingUseCustomTheme;
    /**
     * Held as raw text even if its content is a list; any splitting or decoding of the value
     * happens outside this class. A JSON array sent under this key fails the parse, because a
     * String field cannot take an array token.
     */
    @SerializedName("browse.ageRatings")
    @Expose
    private String browseAgeRatings;
    /**
     * Same raw-text rule as the age ratings key: the whole value must be a single JSON string, and
     * a real array here makes the full Settings parse fail.
     */
    @SerializedName("browse.genres")
    @Expose
    private String browseGenres;
    @SerializedName("browse.show_streamable_filter")
    @Expose
    private Integer browseShowStreamableFilter;
    @SerializedName("browse.streamable_filter_state")
    @Expose
    private Integer browseStreamableFilterState;
    /**
     * Gson reads Integer fields through an exact conversion, so 2024 and 2024.0 both become 2024,
     * a quoted "2024" is also parsed, but 2024.5 throws because it has no exact int value. Nothing
     * pairs this with the slider minimum, so a maximum below the minimum is stored without
     * complaint.
     */
    @SerializedName("browse.year_slider_max")
    @Expose
    private Integer browseYearSliderMax;
    @SerializedName("browse.year_slider_min")
    @Expose
    private Integer browseYearSliderMin;
    /**
     * A number of minutes with no unit conversion here; a value such as 60 stays 60, and a
     * negative number is stored as given because there is no range check.
     */
    @SerializedName("cache.report_minutes")
    @Expose
    private Integer cacheReportMinutes;
    @SerializedName("common.site.demo")
    @Expose
    private Boolean commonSiteDemo;
    @SerializedName("content.automate_filmography")
    @Expose
    private Boolean contentAutomateFilmography;
    /**
     * Integer typing means a JSON true or false under this key fails the parse, unlike the Boolean
     * keys declared just before and after it in the same content group.
     */
    @SerializedName("content.automation")
    @Expose
    private Integer contentAutomation;
    @SerializedName("content.force_season_update")
    @Expose
    private Boolean contentForceSeasonUpdate;
    /**
     * The four provider keys are plain strings; no set of allowed values is enforced here, so any
     * text the server sends is kept.
     */
    @SerializedName("content.list_provider")
    @Expose
    private String contentListProvider;
    @SerializedName("content.people_index_min_popularity")
    @Expose
    private Integer contentPeopleIndexMinPopularity;
    @SerializedName("content.people_provider")
    @Expose
    private String contentPeopleProvider;
    @SerializedName("content.search_provider")
    @Expose
    private String contentSearchProvider;
    @SerializedName("content.title_provider")
    @Expose
    private String contentTitleProvider;
    @SerializedName("cookie_notice.enable")
    @Expose
    private Boolean cookieNoticeEnable;
    @SerializedName("cookie_notice.learn_more")
    @Expose
    private String cookieNoticeLearnMore;
    @SerializedName("cookie_notice.position")
    @Expose
    private String cookieNoticePosition;
    /**
     * Kept verbatim after Gson resolves JSON escapes, so a sent "\n" becomes a real newline in the
     * stored string; the content is never checked or altered by this class.
     */
    @SerializedName("css")
    @Expose
    private String css;
    @SerializedName("custom_code.load_css")
    @Expose
    private Integer customCodeLoadCss;
    @SerializedName("custom_code.load_js")
    @Expose
    private Integer customCodeLoadJs;
    @SerializedName("custom_domains.default_host")
    @Expose
    private String customDomainsDefaultHost;
    @SerializedName("dates.format")
    @Expose
    private String datesFormat;
    @SerializedName("dates.locale")
    @Expose
    private String datesLocale;
    /**
     * The homepage numbers are plain Integers with no bounds; zero or a negative count is stored
     * as sent, and absence gives null, not zero.
     */
    @SerializedName("homepage.autoslide")
    @Expose
    private Integer homepageAutoslide;
    @SerializedName("homepage.list_items_count")
    @Expose
    private Integer homepageListItemsCount;
    @SerializedName("homepage.lists")
    @Expose
    private String homepageLists;
    @SerializedName("homepage.show_play_buttons")
    @Expose
    private Boolean homepageShowPlayButtons;
    @SerializedName("homepage.slider_items_count")
    @Expose
    private Integer homepageSliderItemsCount;
    @SerializedName("homepage.type")
    @Expose
    private String homepageType;
    /**
     * Like css, this is a single string taken from the JSON after unescaping; an object or array
     * value here fails the parse.
     */
    @SerializedName("html")
    @Expose
    private String html;
    @SerializedName("i18n.default_localization")
    @Expose
    private String i18nDefaultLocalization;
    @SerializedName("i18n.enable")
    @Expose
    private Integer i18nEnable;
    @SerializedName("landing.appearance")
    @Expose
    private String landingAppearance;
    @SerializedName("logging.sentry_public")
    @Expose
    private String loggingSentryPublic;
    /**
     * Held as a single string; if the server sends the menus as a JSON array or object instead of
     * as encoded text, Gson cannot read it into a String and the whole parse fails.
     */
    @SerializedName("menus")
    @Expose
    private String menus;
    @SerializedName("news.auto_update")
    @Expose
    private Integer newsAutoUpdate;
    @SerializedName("notif.subs.integrated")
    @Expose
    private Boolean notifSubsIntegrated;
    @SerializedName("notifications.integrated")
    @Expose
    private Boolean notificationsIntegrated;
    @SerializedName("player.show_next_episodes")
    @Expose
    private Boolean playerShowNextEpisodes;
    @SerializedName("realtime.enable")
    @Expose
    private Integer realtimeEnable;
    /**
     * Declared as Object so any JSON shape is accepted: a string stays a String, a boolean becomes
     * Boolean, an object becomes a Map and an array becomes a List, and null stays null. This is
     * the only field whose type does not constrain the value, so readers must check its runtime
     * type before use.
     */
    @SerializedName("realtime.pusher_cluster")
    @Expose
    private Object realtimePusherCluster;
    @SerializedName("realtime.pusher_key")
    @Expose
    private String realtimePusherKey;
    @SerializedName("recaptcha.secret_key")
    @Expose
    private String recaptchaSecretKey;
    @SerializedName("recaptcha.site_key")
    @Expose
    private String recaptchaSiteKey;
    @SerializedName("register_policies")
    @Expose
    private String registerPolicies;
    @SerializedName("registration.disable")
    @Expose
    private Integer registrationDisable;
    @SerializedName("require_email_confirmation")
    @Expose
    private Integer requireEmailConfirmation;
    /**
     * Hyphens and colons are ordinary characters inside a JSON key, so this whole string is
     * matched literally; the field name is only a Java identifier and renaming it does not change
     * the key read.
     */
    @SerializedName("seo.custom-page.show.og:description")
    @Expose
    private String seoCustomPageShowOgDescription;
    @SerializedName("seo.custom-page.show.og:title")
    @Expose
    private String seoCustomPageShowOgTitle;
    @SerializedName("seo.episode.show.keywords")
    @Expose
    private String seoEpisodeShowKeywords;
    @SerializedName("seo.episode.show.og:description")
    @Expose
    private String seoEpisodeShowOgDescription;
    /**
     * Each seo key pairs a page type with an og:title, og:description or keywords suffix, and
     * every one is an independent String field; a page type missing one of the suffixes simply has
     * no field for it, and that key would be skipped if sent.
     */
    @SerializedName("seo.episode.show.og:title")
    @Expose
    private String seoEpisodeShowOgTitle;
    @SerializedName("seo.home.show.keywords")
    @Expose
    private String seoHomeShowKeywords;
    @SerializedName("seo.home.show.og:description")
    @Expose
    private String seoHomeShowOgDescription;
    @SerializedName("seo.home.show.og:title")
    @Expose
    private String seoHomeShowOgTitle;
    @SerializedName("seo.list.show.keywords")
    @Expose
    private String seoListShowKeywords;
    @SerializedName("seo.list.show.og:description")
    @Expose
    private String seoListShowOgDescription;
    @SerializedName("seo.list.show.og:title")
    @Expose
    private String seoListShowOgTitle;
    @SerializedName("seo.news.index.keywords")
    @Expose
    private String seoNewsIndexKeywords;
    @SerializedName("seo.news.index.og:description")
    @Expose
    private String seoNewsIndexOgDescription;
    @SerializedName("seo.news.index.og:title")
    @Expose
    private String seoNewsIndexOgTitle;
    @SerializedName("seo.news.show.keywords")
    @Expose
    private String seoNewsShowKeywords;
    @SerializedName("seo.news.show.og:description")
    @Expose
    private String seoNewsShowOgDescription;
    @SerializedName("seo.news.show.og:title")
    @Expose
    private String seoNewsShowOgTitle;
    @SerializedName("seo.page.show.og:title")
    @Expose
    private String seoPageShowOgTitle;
    @SerializedName("seo.person.index.keywords")
    @Expose
    private String seoPersonIndexKeywords;
    @SerializedName("seo.person.index.og:description")
    @Expose
    private String seoPersonIndexOgDescription;
    @SerializedName("seo.person.index.og:title")
    @Expose
    private String seoPersonIndexOgTitle;
    @SerializedName("seo.person.show.keywords")
    @Expose
    private String seoPersonShowKeywords;
    @SerializedName("seo.person.show.og:description")
    @Expose
    private String seoPersonShowOgDescription;
    @SerializedName("seo.person.show.og:title")
    @Expose
    private String seoPersonShowOgTitle;
    @SerializedName("seo.search.index.og:description")
    @Expose
    private String seoSearchIndexOgDescription;
    @SerializedName("seo.search.index.og:title")
    @Expose
    private String seoSearchIndexOgTitle;
    @SerializedName("seo.season.show.keywords")
    @Expose
    private String seoSeasonShowKeywords;
    @SerializedName("seo.season.show.og:description")
    @Expose
    private String seoSeasonShowOgDescription;
    @SerializedName("seo.season.show.og:title")
    @Expose
    private String seoSeasonShowOgTitle;
    @SerializedName("seo.title.index.keywords")
    @Expose
    private String seoTitleIndexKeywords;
    @SerializedName("seo.title.index.og:description")
    @Expose
    private String seoTitleIndexOgDescription;
    @SerializedName("seo.title.index.og:title")
    @Expose
    private String seoTitleIndexOgTitle;
    @SerializedName("seo.title.show.keywords")
    @Expose
    private String seoTitleShowKeywords;
    @SerializedName("seo.title.show.og:description")
    @Expose
    private String seoTitleShowOgDescription;
    @SerializedName("seo.title.show.og:title")
    @Expose
    private String seoTitleShowOgTitle;
    /**
     * Integer like the other site and social switches, so a JSON boolean here fails the parse
     * while 0, 1 or a quoted number is accepted.
     */
    @SerializedName("site.force_https")
    @Expose
    private Integer siteForceHttps;
    @SerializedName("site.hide_docs_buttons")
    @Expose
    private Boolean siteHideDocsButtons;
    /**
     * The three social switches share one shape: Integer values read with Gson's exact int
     * conversion, so 1 and 1.0 both give 1 and a boolean token throws.
     */
    @SerializedName("social.facebook.enable")
    @Expose
    private Integer socialFacebookEnable;
    @SerializedName("social.google.enable")
    @Expose
    private Integer socialGoogleEnable;
    @SerializedName("social.twitter.enable")
    @Expose
    private Integer socialTwitterEnable;
    @SerializedName("streaming.auto_approve")
    @Expose
    private Boolean streamingAutoApprove;
    @SerializedName("streaming.default_sort")
    @Expose
    private String streamingDefaultSort;
    @SerializedName("streaming.prefer_full")
    @Expose
    private Boolean streamingPreferFull;
    @SerializedName("streaming.qualities")
    @Expose
    private String streamingQualities;
    @SerializedName("streaming.related_videos_type")
    @Expose
    private String streamingRelatedVideosType;
    @SerializedName("streaming.show_captions_panel")
    @Expose
    private Boolean streamingShowCaptionsPanel;
    @SerializedName("streaming.show_category_select")
    @Expose
    private Boolean streamingShowCategorySelect;
    @SerializedName("streaming.show_header_play")
    @Expose
    private Boolean streamingShowHeaderPlay;
    @SerializedName("streaming.show_label")
    @Expose
    private Boolean streamingShowLabel;
    /**
     * streaming.streaming.auto_approve is a different literal key from streaming.auto_approve, so
     * each fills its own field and the two can disagree; nothing copies one into the other.
     */
    @SerializedName("streaming.streaming.auto_approve")
    @Expose
    private Boolean streamingStreamingAutoApprove;
    /**
     * Distinct from streaming.show_header_play in the same way; the two header-play values are
     * read and stored independently.
     */
    @SerializedName("streaming.streaming.show_header_play")
    @Expose
    private Boolean streamingStreamingShowHeaderPlay;
    @SerializedName("streaming.video_panel_content")
    @Expose
    private String streamingVideoPanelContent;
    @SerializedName("themes.default_mode")
    @Expose
    private String themesDefaultMode;
    @SerializedName("themes.user_change")
    @Expose
    private Boolean themesUserChange;
    @SerializedName("titles.enable_reviews")
    @Expose
    private Integer titlesEnableReviews;
    @SerializedName("titles.show_videos_panel")
    @Expose
    private Integer titlesShowVideosPanel;
    @SerializedName("titles.video_panel_mode")
    @Expose
    private String titlesVideoPanelMode;
    @SerializedName("tmdb.includeAdult")
    @Expose
    private Boolean tmdbIncludeAdult;
    /**
     * Stored as sent; no locale parsing or fallback is applied, and an absent key leaves null.
     */
    @SerializedName("tmdb.language")
    @Expose
    private String tmdbLanguage;
    /**
     * Raw text, parallel to the blocked extensions key; this class does not split the list or
     * check that the allowed and blocked sets are disjoint.
     */
    @SerializedName("uploads.allowed_extensions")
    @Expose
    private String uploadsAllowedExtensions;
    /**
     * The JSON key is uploads.max_size. Renaming the field leaves the key unchanged; only editing
     * this annotation changes which key is read. As an Integer it holds at most 2147483647, and a
     * larger number such as 3000000000 makes Gson fail the whole Settings parse with
     * JsonSyntaxException.
     */
    @SerializedName("uploads.max_size")
    @Expose
    private Integer uploadsMaxSize;
    @SerializedName("uploads.blocked_extensions")
    @Expose
    private String uploadsBlockedExtensions;
    /**
     * A Boolean switch paired with the Integer chunk size below; the two are not checked against
     * each other, so a size may be present while the switch is false or null.
     */
    @SerializedName("uploads.chunk")
    @Expose
    private Boolean uploadsChunk;
    /**
     * Integer with the same overflow limit as the max-size key: anything above 2147483647 fails
     * the parse, and an absent key gives null.
     */
    @SerializedName("uploads.chunk_size")
    @Expose
    private Integer uploadsChunkSize;
    /**
     * A JSON number here is kept as its text, so 1.2 is stored as "1.2"; no version parsing or
     * comparison happens in this class.
     */
    @SerializedName("version")
    @Expose
    private String version;

    /**
     * Every getter returns the stored field as it is, with no default, so a key absent from the
     * JSON comes back as null; every setter stores its argument without checking, null included.
     */
    public String getDatesFormat() {
        return datesFormat;
    }

    /**
     * With Gson's default settings null fields are left out when serialising, so setting a field
     * to null here removes its key from any JSON later produced from this object.
     */
    public void setDatesFormat(String datesFormat) {
        this.datesFormat = datesFormat;
    }

    public String getDatesLocale() {
        return datesLocale;
    }

    public void setDatesLocale(String datesLocale) {
        this.datesLocale = datesLocale;
    }

    /**
     * Returns the boxed Integer; code that compares it with == 1 or unboxes it to int throws
     * NullPointerException when the key was missing, so a null check must come first.
     */
    public Integer getSocialGoogleEnable() {
        return socialGoogleEnable;
    }

    public void setSocialGoogleEnable(Integer socialGoogleEnable) {
        this.socialGoogleEnable = socialGoogleEnable;
    }

    public Integer getSocialTwitterEnable() {
        return socialTwitterEnable;
    }

    public void setSocialTwitterEnable(Integer socialTwitterEnable) {
        this.socialTwitterEnable = socialTwitterEnable;
    }

    public Integer getSocialFacebookEnable() {
        return socialFacebookEnable;
    }

    public void setSocialFacebookEnable(Integer socialFacebookEnable) {
        this.socialFacebookEnable = socialFacebookEnable;
    }

    public Integer getRealtimeEnable() {
        return realtimeEnable;
    }

    public void setRealtimeEnable(Integer realtimeEnable) {
        this.realtimeEnable = realtimeEnable;
    }

    public Integer getRegistrationDisable() {
        return registrationDisable;
    }

    public void setRegistrationDisable(Integer registrationDisable) {
        this.registrationDisable = registrationDisable;
    }

    public Integer getCacheReportMinutes() {
        return cacheReportMinutes;
    }

    public void setCacheReportMinutes(Integer cacheReportMinutes) {
        this.cacheReportMinutes = cacheReportMinutes;
    }

    public Integer getBrandingUseCustomTheme() {
        return brandingUseCustomTheme;
    }

    public void setBrandingUseCustomTheme(Integer brandingUseCustomTheme) {
        this.brandingUseCustomTheme = brandingUseCustomTheme;
    }

    public String getBrandingFavicon() {
        return brandingFavicon;
    }

    public void setBrandingFavicon(String brandingFavicon) {
        this.brandingFavicon = brandingFavicon;
    }

    public String getBrandingLogoDark() {
        return brandingLogoDark;
    }

    public void setBrandingLogoDark(String brandingLogoDark) {
        this.brandingLogoDark = brandingLogoDark;
    }

    public String getBrandingLogoLight() {
        return brandingLogoLight;
    }

    public void setBrandingLogoLight(String brandingLogoLight) {
        this.brandingLogoLight = brandingLogoLight;
    }

    public String getI18nDefaultLocalization() {
        return i18nDefaultLocalization;
    }

    public void setI18nDefaultLocalization(String i18nDefaultLocalization) {
        this.i18nDefaultLocalization = i18nDefaultLocalization;
    }

    public Integer getI18nEnable() {
        return i18nEnable;
    }

    public void setI18nEnable(Integer i18nEnable) {
        this.i18nEnable = i18nEnable;
    }

    public String getLoggingSentryPublic() {
        return loggingSentryPublic;
    }

    public void setLoggingSentryPublic(String loggingSentryPublic) {
        this.loggingSentryPublic = loggingSentryPublic;
    }

    public String getRealtimePusherKey() {
        return realtimePusherKey;
    }

    public void setRealtimePusherKey(String realtimePusherKey) {
        this.realtimePusherKey = realtimePusherKey;
    }

    public String getHomepageType() {
        return homepageType;
    }

    public void setHomepageType(String homepageType) {
        this.homepageType = homepageType;
    }

    /**
     * Unboxing straight into a condition, such as if (settings.getBillingEnable()), throws
     * NullPointerException when the key was absent; Boolean.TRUE.equals(...) treats null as false
     * instead.
     */
    public Boolean getBillingEnable() {
        return billingEnable;
    }

    public void setBillingEnable(Boolean billingEnable) {
        this.billingEnable = billingEnable;
    }

    public Integer getBillingPaypalTestMode() {
        return billingPaypalTestMode;
    }

    public void setBillingPaypalTestMode(Integer billingPaypalTestMode) {
        this.billingPaypalTestMode = billingPaypalTestMode;
    }

    public Integer getBillingStripeTestMode() {
        return billingStripeTestMode;
    }

    public void setBillingStripeTestMode(Integer billingStripeTestMode) {
        this.billingStripeTestMode = billingStripeTestMode;
    }

    public Boolean getBillingStripeEnable() {
        return billingStripeEnable;
    }

    public void setBillingStripeEnable(Boolean billingStripeEnable) {
        this.billingStripeEnable = billingStripeEnable;
    }

    public Boolean getBillingPaypalEnable() {
        return billingPaypalEnable;
    }

    public void setBillingPaypalEnable(Boolean billingPaypalEnable) {
        this.billingPaypalEnable = billingPaypalEnable;
    }

    public String getBillingAcceptedCards() {
        return billingAcceptedCards;
    }

    public void setBillingAcceptedCards(String billingAcceptedCards) {
        this.billingAcceptedCards = billingAcceptedCards;
    }

    public String getBrandingSiteName() {
        return brandingSiteName;
    }

    public void setBrandingSiteName(String brandingSiteName) {
        this.brandingSiteName = brandingSiteName;
    }

    public String getBrandingSiteDescription() {
        return brandingSiteDescription;
    }

    public void setBrandingSiteDescription(String brandingSiteDescription) {
        this.brandingSiteDescription = brandingSiteDescription;
    }

    public Integer getSiteForceHttps() {
        return siteForceHttps;
    }

    public void setSiteForceHttps(Integer siteForceHttps) {
        this.siteForceHttps = siteForceHttps;
    }

    public String getMenus() {
        return menus;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public String getCustomDomainsDefaultHost() {
        return customDomainsDefaultHost;
    }

    public void setCustomDomainsDefaultHost(String customDomainsDefaultHost) {
        this.customDomainsDefaultHost = customDomainsDefaultHost;
    }

    public Boolean getTmdbIncludeAdult() {
        return tmdbIncludeAdult;
    }

    public void setTmdbIncludeAdult(Boolean tmdbIncludeAdult) {
        this.tmdbIncludeAdult = tmdbIncludeAdult;
    }

    public Boolean getBillingForceSubscription() {
        return billingForceSubscription;
    }

    public void setBillingForceSubscription(Boolean billingForceSubscription) {
        this.billingForceSubscription = billingForceSubscription;
    }

    public Boolean getThemesUserChange() {
        return themesUserChange;
    }

    public void setThemesUserChange(Boolean themesUserChange) {
        this.themesUserChange = themesUserChange;
    }

    public String getThemesDefaultMode() {
        return themesDefaultMode;
    }

    public void setThemesDefaultMode(String themesDefaultMode) {
        this.themesDefaultMode = themesDefaultMode;
    }

    public Boolean getPlayerShowNextEpisodes() {
        return playerShowNextEpisodes;
    }

    public void setPlayerShowNextEpisodes(Boolean playerShowNextEpisodes) {
        this.playerShowNextEpisodes = playerShowNextEpisodes;
    }

    public String getStreamingRelatedVideosType() {
        return streamingRelatedVideosType;
    }

    public void setStreamingRelatedVideosType(String streamingRelatedVideosType) {
        this.streamingRelatedVideosType = streamingRelatedVideosType;
    }

    public Boolean getStreamingShowLabel() {
        return streamingShowLabel;
    }

    public void setStreamingShowLabel(Boolean streamingShowLabel) {
        this.streamingShowLabel = streamingShowLabel;
    }

    public Boolean getStreamingShowHeaderPlay() {
        return streamingShowHeaderPlay;
    }

    public void setStreamingShowHeaderPlay(Boolean streamingShowHeaderPlay) {
        this.streamingShowHeaderPlay = streamingShowHeaderPlay;
    }

    public Boolean getStreamingShowCategorySelect() {
        return streamingShowCategorySelect;
    }

    public void setStreamingShowCategorySelect(Boolean streamingShowCategorySelect) {
        this.streamingShowCategorySelect = streamingShowCategorySelect;
    }

    public Boolean getStreamingShowCaptionsPanel() {
        return streamingShowCaptionsPanel;
    }

    public void setStreamingShowCaptionsPanel(Boolean streamingShowCaptionsPanel) {
        this.streamingShowCaptionsPanel = streamingShowCaptionsPanel;
    }

    public String getStreamingDefaultSort() {
        return streamingDefaultSort;
    }

    public void setStreamingDefaultSort(String streamingDefaultSort) {
        this.streamingDefaultSort = streamingDefaultSort;
    }

    public String getStreamingVideoPanelContent() {
        return streamingVideoPanelContent;
    }

    public void setStreamingVideoPanelContent(String streamingVideoPanelContent) {
        this.streamingVideoPanelContent = streamingVideoPanelContent;
    }

    public String getTitlesVideoPanelMode() {
        return titlesVideoPanelMode;
    }

    public void setTitlesVideoPanelMode(String titlesVideoPanelMode) {
        this.titlesVideoPanelMode = titlesVideoPanelMode;
    }

    public String getSeoPageShowOgTitle() {
        return seoPageShowOgTitle;
    }

    public void setSeoPageShowOgTitle(String seoPageShowOgTitle) {
        this.seoPageShowOgTitle = seoPageShowOgTitle;
    }

    public String getSeoSearchIndexOgTitle() {
        return seoSearchIndexOgTitle;
    }

    public void setSeoSearchIndexOgTitle(String seoSearchIndexOgTitle) {
        this.seoSearchIndexOgTitle = seoSearchIndexOgTitle;
    }

    public Integer getHomepageAutoslide() {
        return homepageAutoslide;
    }

    public void setHomepageAutoslide(Integer homepageAutoslide) {
        this.homepageAutoslide = homepageAutoslide;
    }

    public String getSeoTitleIndexOgTitle() {
        return seoTitleIndexOgTitle;
    }

    public void setSeoTitleIndexOgTitle(String seoTitleIndexOgTitle) {
        this.seoTitleIndexOgTitle = seoTitleIndexOgTitle;
    }

    public String getSeoTitleShowOgTitle() {
        return seoTitleShowOgTitle;
    }

    public void setSeoTitleShowOgTitle(String seoTitleShowOgTitle) {
        this.seoTitleShowOgTitle = seoTitleShowOgTitle;
    }

    public String getSeoEpisodeShowOgTitle() {
        return seoEpisodeShowOgTitle;
    }

    public void setSeoEpisodeShowOgTitle(String seoEpisodeShowOgTitle) {
        this.seoEpisodeShowOgTitle = seoEpisodeShowOgTitle;
    }

    public String getSeoSeasonShowOgDescription() {
        return seoSeasonShowOgDescription;
    }

    public void setSeoSeasonShowOgDescription(String seoSeasonShowOgDescription) {
        this.seoSeasonShowOgDescription = seoSeasonShowOgDescription;
    }

    /**
     * Returns the Integer from the single uploads.max_size key; arithmetic on a null result throws
     * NullPointerException, so a missing limit must be handled before any size comparison.
     */
    public Integer getUploadsMaxSize() {
        return uploadsMaxSize;
    }

    public void setUploadsMaxSize(Integer uploadsMaxSize) {
        this.uploadsMaxSize = uploadsMaxSize;
    }

    public String getUploadsBlockedExtensions() {
        return uploadsBlockedExtensions;
    }

    public void setUploadsBlockedExtensions(String uploadsBlockedExtensions) {
        this.uploadsBlockedExtensions = uploadsBlockedExtensions;
    }

    public Integer getNewsAutoUpdate() {
        return newsAutoUpdate;
    }

    public void setNewsAutoUpdate(Integer newsAutoUpdate) {
        this.newsAutoUpdate = newsAutoUpdate;
    }

    public Integer getContentAutomation() {
        return contentAutomation;
    }

    public void setContentAutomation(Integer contentAutomation) {
        this.contentAutomation = contentAutomation;
    }

    public String getTmdbLanguage() {
        return tmdbLanguage;
    }

    public void setTmdbLanguage(String tmdbLanguage) {
        this.tmdbLanguage = tmdbLanguage;
    }

    public Integer getTitlesShowVideosPanel() {
        return titlesShowVideosPanel;
    }

    public void setTitlesShowVideosPanel(Integer titlesShowVideosPanel) {
        this.titlesShowVideosPanel = titlesShowVideosPanel;
    }

    public Integer getTitlesEnableReviews() {
        return titlesEnableReviews;
    }

    public void setTitlesEnableReviews(Integer titlesEnableReviews) {
        this.titlesEnableReviews = titlesEnableReviews;
    }

    public Integer getHomepageListItemsCount() {
        return homepageListItemsCount;
    }

    public void setHomepageListItemsCount(Integer homepageListItemsCount) {
        this.homepageListItemsCount = homepageListItemsCount;
    }

    public String getHomepageLists() {
        return homepageLists;
    }

    public void setHomepageLists(String homepageLists) {
        this.homepageLists = homepageLists;
    }

    public String getBrowseGenres() {
        return browseGenres;
    }

    public void setBrowseGenres(String browseGenres) {
        this.browseGenres = browseGenres;
    }

    public Integer getHomepageSliderItemsCount() {
        return homepageSliderItemsCount;
    }

    public void setHomepageSliderItemsCount(Integer homepageSliderItemsCount) {
        this.homepageSliderItemsCount = homepageSliderItemsCount;
    }

    public Boolean getStreamingPreferFull() {
        return streamingPreferFull;
    }

    public void setStreamingPreferFull(Boolean streamingPreferFull) {
        this.streamingPreferFull = streamingPreferFull;
    }

    public String getUploadsAllowedExtensions() {
        return uploadsAllowedExtensions;
    }

    public void setUploadsAllowedExtensions(String uploadsAllowedExtensions) {
        this.uploadsAllowedExtensions = uploadsAllowedExtensions;
    }

    public String getAnalyticsTrackingCode() {
        return analyticsTrackingCode;
    }

    public void setAnalyticsTrackingCode(String analyticsTrackingCode) {
        this.analyticsTrackingCode = analyticsTrackingCode;
    }

    public Integer getCustomCodeLoadJs() {
        return customCodeLoadJs;
    }

    public void setCustomCodeLoadJs(Integer customCodeLoadJs) {
        this.customCodeLoadJs = customCodeLoadJs;
    }

    public String getRecaptchaSiteKey() {
        return recaptchaSiteKey;
    }

    public void setRecaptchaSiteKey(String recaptchaSiteKey) {
        this.recaptchaSiteKey = recaptchaSiteKey;
    }

    public String getRecaptchaSecretKey() {
        return recaptchaSecretKey;
    }

    public void setRecaptchaSecretKey(String recaptchaSecretKey) {
        this.recaptchaSecretKey = recaptchaSecretKey;
    }

    public String getAdsShared() {
        return adsShared;
    }

    public void setAdsShared(String adsShared) {
        this.adsShared = adsShared;
    }

    public String getAdsHomepage() {
        return adsHomepage;
    }

    public void setAdsHomepage(String adsHomepage) {
        this.adsHomepage = adsHomepage;
    }

    public String getSeoNewsIndexOgTitle() {
        return seoNewsIndexOgTitle;
    }

    public void setSeoNewsIndexOgTitle(String seoNewsIndexOgTitle) {
        this.seoNewsIndexOgTitle = seoNewsIndexOgTitle;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public String getSeoNewsIndexOgDescription() {
        return seoNewsIndexOgDescription;
    }

    public void setSeoNewsIndexOgDescription(String seoNewsIndexOgDescription) {
        this.seoNewsIndexOgDescription = seoNewsIndexOgDescription;
    }

    public String getAdsPerson() {
        return adsPerson;
    }

    public void setAdsPerson(String adsPerson) {
        this.adsPerson = adsPerson;
    }

    public String getSeoHomeShowOgTitle() {
        return seoHomeShowOgTitle;
    }

    public void setSeoHomeShowOgTitle(String seoHomeShowOgTitle) {
        this.seoHomeShowOgTitle = seoHomeShowOgTitle;
    }

    public String getSeoHomeShowOgDescription() {
        return seoHomeShowOgDescription;
    }

    public void setSeoHomeShowOgDescription(String seoHomeShowOgDescription) {
        this.seoHomeShowOgDescription = seoHomeShowOgDescription;
    }

    public String getSeoSeasonShowOgTitle() {
        return seoSeasonShowOgTitle;
    }

    public void setSeoSeasonShowOgTitle(String seoSeasonShowOgTitle) {
        this.seoSeasonShowOgTitle = seoSeasonShowOgTitle;
    }

    public String getSeoSearchIndexOgDescription() {
        return seoSearchIndexOgDescription;
    }

    public void setSeoSearchIndexOgDescription(String seoSearchIndexOgDescription) {
        this.seoSearchIndexOgDescription = seoSearchIndexOgDescription;
    }

    public String getSeoPersonIndexOgDescription() {
        return seoPersonIndexOgDescription;
    }

    public void setSeoPersonIndexOgDescription(String seoPersonIndexOgDescription) {
        this.seoPersonIndexOgDescription = seoPersonIndexOgDescription;
    }

    public String getBrowseAgeRatings() {
        return browseAgeRatings;
    }

    public void setBrowseAgeRatings(String browseAgeRatings) {
        this.browseAgeRatings = browseAgeRatings;
    }

    public Integer getBrowseShowStreamableFilter() {
        return browseShowStreamableFilter;
    }

    public void setBrowseShowStreamableFilter(Integer browseShowStreamableFilter) {
        this.browseShowStreamableFilter = browseShowStreamableFilter;
    }

    public Integer getBrowseStreamableFilterState() {
        return browseStreamableFilterState;
    }

    public void setBrowseStreamableFilterState(Integer browseStreamableFilterState) {
        this.browseStreamableFilterState = browseStreamableFilterState;
    }

    public Integer getRequireEmailConfirmation() {
        return requireEmailConfirmation;
    }

    public void setRequireEmailConfirmation(Integer requireEmailConfirmation) {
        this.requireEmailConfirmation = requireEmailConfirmation;
    }

    public Integer getCustomCodeLoadCss() {
        return customCodeLoadCss;
    }

    public void setCustomCodeLoadCss(Integer customCodeLoadCss) {
        this.customCodeLoadCss = customCodeLoadCss;
    }

    public String getSeoNewsShowOgDescription() {
        return seoNewsShowOgDescription;
    }

    public void setSeoNewsShowOgDescription(String seoNewsShowOgDescription) {
        this.seoNewsShowOgDescription = seoNewsShowOgDescription;
    }

    public Boolean getAdsDisable() {
        return adsDisable;
    }

    public void setAdsDisable(Boolean adsDisable) {
        this.adsDisable = adsDisable;
    }

    /**
     * Reads the doubled streaming.streaming key, not the streaming.auto_approve value that
     * getStreamingAutoApprove returns; callers must pick the getter for the key they mean.
     */
    public Boolean getStreamingStreamingAutoApprove() {
        return streamingStreamingAutoApprove;
    }

    public void setStreamingStreamingAutoApprove(Boolean streamingStreamingAutoApprove) {
        this.streamingStreamingAutoApprove = streamingStreamingAutoApprove;
    }

    /**
     * Likewise separate from getStreamingShowHeaderPlay; the two return different fields and may
     * hold different values.
     */
    public Boolean getStreamingStreamingShowHeaderPlay() {
        return streamingStreamingShowHeaderPlay;
    }

    public void setStreamingStreamingShowHeaderPlay(Boolean streamingStreamingShowHeaderPlay) {
        this.streamingStreamingShowHeaderPlay = streamingStreamingShowHeaderPlay;
    }

    public Integer getContentPeopleIndexMinPopularity() {
        return contentPeopleIndexMinPopularity;
    }

    public void setContentPeopleIndexMinPopularity(Integer contentPeopleIndexMinPopularity) {
        this.contentPeopleIndexMinPopularity = contentPeopleIndexMinPopularity;
    }

    public String getContentSearchProvider() {
        return contentSearchProvider;
    }

    public void setContentSearchProvider(String contentSearchProvider) {
        this.contentSearchProvider = contentSearchProvider;
    }

    public String getContentTitleProvider() {
        return contentTitleProvider;
    }

    public void setContentTitleProvider(String contentTitleProvider) {
        this.contentTitleProvider = contentTitleProvider;
    }

    public String getContentPeopleProvider() {
        return contentPeopleProvider;
    }

    public void setContentPeopleProvider(String contentPeopleProvider) {
        this.contentPeopleProvider = contentPeopleProvider;
    }

    public String getContentListProvider() {
        return contentListProvider;
    }

    public void setContentListProvider(String contentListProvider) {
        this.contentListProvider = contentListProvider;
    }

    public String getLandingAppearance() {
        return landingAppearance;
    }

    public void setLandingAppearance(String landingAppearance) {
        this.landingAppearance = landingAppearance;
    }

    public Boolean getHomepageShowPlayButtons() {
        return homepageShowPlayButtons;
    }

    public void setHomepageShowPlayButtons(Boolean homepageShowPlayButtons) {
        this.homepageShowPlayButtons = homepageShowPlayButtons;
    }

    public Boolean getContentAutomateFilmography() {
        return contentAutomateFilmography;
    }

    public void setContentAutomateFilmography(Boolean contentAutomateFilmography) {
        this.contentAutomateFilmography = contentAutomateFilmography;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Boolean getContentForceSeasonUpdate() {
        return contentForceSeasonUpdate;
    }

    public void setContentForceSeasonUpdate(Boolean contentForceSeasonUpdate) {
        this.contentForceSeasonUpdate = contentForceSeasonUpdate;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public Boolean getUploadsChunk() {
        return uploadsChunk;
    }

    public void setUploadsChunk(Boolean uploadsChunk) {
        this.uploadsChunk = uploadsChunk;
    }

    public Integer getUploadsChunkSize() {
        return uploadsChunkSize;
    }

    public void setUploadsChunkSize(Integer uploadsChunkSize) {
        this.uploadsChunkSize = uploadsChunkSize;
    }

    public Boolean getCookieNoticeEnable() {
        return cookieNoticeEnable;
    }

    public void setCookieNoticeEnable(Boolean cookieNoticeEnable) {
        this.cookieNoticeEnable = cookieNoticeEnable;
    }

    public String getCookieNoticePosition() {
        return cookieNoticePosition;
    }

    public void setCookieNoticePosition(String cookieNoticePosition) {
        this.cookieNoticePosition = cookieNoticePosition;
    }

    /**
     * The minimum and maximum come from two unrelated fields; a caller building a range should not
     * assume min is at most max or that either is non-null.
     */
    public Integer getBrowseYearSliderMin() {
        return browseYearSliderMin;
    }

    public void setBrowseYearSliderMin(Integer browseYearSliderMin) {
        this.browseYearSliderMin = browseYearSliderMin;
    }

    public Integer getBrowseYearSliderMax() {
        return browseYearSliderMax;
    }

    public void setBrowseYearSliderMax(Integer browseYearSliderMax) {
        this.browseYearSliderMax = browseYearSliderMax;
    }

    public String getStreamingQualities() {
        return streamingQualities;
    }

    public void setStreamingQualities(String streamingQualities) {
        this.streamingQualities = streamingQualities;
    }

    /**
     * Returns the single-prefix streaming.auto_approve field; its doubled-prefix counterpart is
     * exposed by getStreamingStreamingAutoApprove.
     */
    public Boolean getStreamingAutoApprove() {
        return streamingAutoApprove;
    }

    public void setStreamingAutoApprove(Boolean streamingAutoApprove) {
        this.streamingAutoApprove = streamingAutoApprove;
    }

    public String getCookieNoticeLearnMore() {
        return cookieNoticeLearnMore;
    }

    public void setCookieNoticeLearnMore(String cookieNoticeLearnMore) {
        this.cookieNoticeLearnMore = cookieNoticeLearnMore;
    }

    public String getRegisterPolicies() {
        return registerPolicies;
    }

    public void setRegisterPolicies(String registerPolicies) {
        this.registerPolicies = registerPolicies;
    }

    public String getSeoEpisodeShowOgDescription() {
        return seoEpisodeShowOgDescription;
    }

    public void setSeoEpisodeShowOgDescription(String seoEpisodeShowOgDescription) {
        this.seoEpisodeShowOgDescription = seoEpisodeShowOgDescription;
    }

    public String getSeoEpisodeShowKeywords() {
        return seoEpisodeShowKeywords;
    }

    public void setSeoEpisodeShowKeywords(String seoEpisodeShowKeywords) {
        this.seoEpisodeShowKeywords = seoEpisodeShowKeywords;
    }

    public String getSeoHomeShowKeywords() {
        return seoHomeShowKeywords;
    }

    public void setSeoHomeShowKeywords(String seoHomeShowKeywords) {
        this.seoHomeShowKeywords = seoHomeShowKeywords;
    }

    public String getSeoListShowOgTitle() {
        return seoListShowOgTitle;
    }

    public void setSeoListShowOgTitle(String seoListShowOgTitle) {
        this.seoListShowOgTitle = seoListShowOgTitle;
    }

    public String getSeoListShowOgDescription() {
        return seoListShowOgDescription;
    }

    public void setSeoListShowOgDescription(String seoListShowOgDescription) {
        this.seoListShowOgDescription = seoListShowOgDescription;
    }

    public String getSeoListShowKeywords() {
        return seoListShowKeywords;
    }

    public void setSeoListShowKeywords(String seoListShowKeywords) {
        this.seoListShowKeywords = seoListShowKeywords;
    }

    public String getSeoNewsIndexKeywords() {
        return seoNewsIndexKeywords;
    }

    public void setSeoNewsIndexKeywords(String seoNewsIndexKeywords) {
        this.seoNewsIndexKeywords = seoNewsIndexKeywords;
    }

    public String getSeoNewsShowOgTitle() {
        return seoNewsShowOgTitle;
    }

    public void setSeoNewsShowOgTitle(String seoNewsShowOgTitle) {
        this.seoNewsShowOgTitle = seoNewsShowOgTitle;
    }

    public String getSeoNewsShowKeywords() {
        return seoNewsShowKeywords;
    }

    public void setSeoNewsShowKeywords(String seoNewsShowKeywords) {
        this.seoNewsShowKeywords = seoNewsShowKeywords;
    }

    public String getSeoPersonIndexOgTitle() {
        return seoPersonIndexOgTitle;
    }

    public void setSeoPersonIndexOgTitle(String seoPersonIndexOgTitle) {
        this.seoPersonIndexOgTitle = seoPersonIndexOgTitle;
    }

    public String getSeoPersonIndexKeywords() {
        return seoPersonIndexKeywords;
    }

    public void setSeoPersonIndexKeywords(String seoPersonIndexKeywords) {
        this.seoPersonIndexKeywords = seoPersonIndexKeywords;
    }

    public String getSeoPersonShowOgTitle() {
        return seoPersonShowOgTitle;
    }

    public void setSeoPersonShowOgTitle(String seoPersonShowOgTitle) {
        this.seoPersonShowOgTitle = seoPersonShowOgTitle;
    }

    public String getSeoPersonShowOgDescription() {
        return seoPersonShowOgDescription;
    }

    public void setSeoPersonShowOgDescription(String seoPersonShowOgDescription) {
        this.seoPersonShowOgDescription = seoPersonShowOgDescription;
    }

    public String getSeoPersonShowKeywords() {
        return seoPersonShowKeywords;
    }

    public void setSeoPersonShowKeywords(String seoPersonShowKeywords) {
        this.seoPersonShowKeywords = seoPersonShowKeywords;
    }

    public String getSeoSeasonShowKeywords() {
        return seoSeasonShowKeywords;
    }

    public void setSeoSeasonShowKeywords(String seoSeasonShowKeywords) {
        this.seoSeasonShowKeywords = seoSeasonShowKeywords;
    }

    public String getSeoTitleIndexOgDescription() {
        return seoTitleIndexOgDescription;
    }

    public void setSeoTitleIndexOgDescription(String seoTitleIndexOgDescription) {
        this.seoTitleIndexOgDescription = seoTitleIndexOgDescription;
    }

    public String getSeoTitleIndexKeywords() {
        return seoTitleIndexKeywords;
    }

    public void setSeoTitleIndexKeywords(String seoTitleIndexKeywords) {
        this.seoTitleIndexKeywords = seoTitleIndexKeywords;
    }

    public String getSeoTitleShowOgDescription() {
        return seoTitleShowOgDescription;
    }

    public void setSeoTitleShowOgDescription(String seoTitleShowOgDescription) {
        this.seoTitleShowOgDescription = seoTitleShowOgDescription;
    }

    public String getSeoTitleShowKeywords() {
        return seoTitleShowKeywords;
    }

    public void setSeoTitleShowKeywords(String seoTitleShowKeywords) {
        this.seoTitleShowKeywords = seoTitleShowKeywords;
    }

    public String getSeoCustomPageShowOgTitle() {
        return seoCustomPageShowOgTitle;
    }

    public void setSeoCustomPageShowOgTitle(String seoCustomPageShowOgTitle) {
        this.seoCustomPageShowOgTitle = seoCustomPageShowOgTitle;
    }

    public String getSeoCustomPageShowOgDescription() {
        return seoCustomPageShowOgDescription;
    }

    public void setSeoCustomPageShowOgDescription(String seoCustomPageShowOgDescription) {
        this.seoCustomPageShowOgDescription = seoCustomPageShowOgDescription;
    }

    public String getBillingStripePublicKey() {
        return billingStripePublicKey;
    }

    public void setBillingStripePublicKey(String billingStripePublicKey) {
        this.billingStripePublicKey = billingStripePublicKey;
    }

    public Boolean getCommonSiteDemo() {
        return commonSiteDemo;
    }

    public void setCommonSiteDemo(Boolean commonSiteDemo) {
        this.commonSiteDemo = commonSiteDemo;
    }

    public Boolean getBillingIntegrated() {
        return billingIntegrated;
    }

    public void setBillingIntegrated(Boolean billingIntegrated) {
        this.billingIntegrated = billingIntegrated;
    }

    public Boolean getNotificationsIntegrated() {
        return notificationsIntegrated;
    }

    public void setNotificationsIntegrated(Boolean notificationsIntegrated) {
        this.notificationsIntegrated = notificationsIntegrated;
    }

    public Boolean getNotifSubsIntegrated() {
        return notifSubsIntegrated;
    }

    public void setNotifSubsIntegrated(Boolean notifSubsIntegrated) {
        this.notifSubsIntegrated = notifSubsIntegrated;
    }

    public Boolean getApiIntegrated() {
        return apiIntegrated;
    }

    public void setApiIntegrated(Boolean apiIntegrated) {
        this.apiIntegrated = apiIntegrated;
    }

    /**
     * Because the field is Object, the result may be a String, Boolean, Map, List or null
     * depending on the JSON sent; callers need an instanceof check before casting.
     */
    public Object getRealtimePusherCluster() {
        return realtimePusherCluster;
    }

    /**
     * Accepts any object; whatever is stored is written back by Gson using the runtime type of
     * that object when serialising.
     */
    public void setRealtimePusherCluster(Object realtimePusherCluster) {
        this.realtimePusherCluster = realtimePusherCluster;
    }

    public Boolean getSiteHideDocsButtons() {
        return siteHideDocsButtons;
    }

    public void setSiteHideDocsButtons(Boolean siteHideDocsButtons) {
        this.siteHideDocsButtons = siteHideDocsButtons;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stores the URL exactly as given; no validation, trimming or slash handling is applied,
     * matching how the parsed value is kept.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Like the other setters, this replaces the value only in memory; nothing in this class sends
     * it back to the server or persists it.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
