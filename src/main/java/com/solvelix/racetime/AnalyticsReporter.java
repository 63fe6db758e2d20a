/*
 * Sends one JSON POST per handled event to the address baseUrl/appKey/, once configure has stored
 * the endpoint settings and registered the object as the static instance. handle builds a
 * top-level object with the event name, a session id from getKind, a local timestamp and a user
 * id. It adds an eventParams object holding the platform label, version string, build, an optional
 * dev flag, identity fields and every value carried by the event bundle. Identity fields come from
 * the inherited getDetail and getTag, and userIdName decides how they are laid out.
 */
package com.solvelix.racetime;

class AnalyticsReporter extends EventHandler implements ResponseListener {
    String appKey;
    String baseUrl;
    String clientVersion;
    String userIdName;
    boolean devBuild;

    static AnalyticsReporter instance = null;

    public AnalyticsReporter(){
        this.appKey = "";
        this.baseUrl = "";
        this.clientVersion = "";
        this.userIdName = "";
        this.devBuild = true;
    }

    public final AnalyticsReporter configure(String appKey, 
            String baseUrl, 
            String clientVersion, 
            String userIdName, 
            boolean devBuild, 
            String deviceName){
        super.self();
        // The static instance is overwritten on every configure call, so the most recently
        // configured reporter wins.
        AnalyticsReporter.instance = this;
        this.appKey = appKey;
        this.baseUrl = baseUrl;
        this.clientVersion = clientVersion;
        this.userIdName = userIdName;
        this.devBuild = devBuild;
        // An empty device name falls back to the label ANDROID; a null one throws at length().
        if (deviceName.length() != 0){
            this.setLabel(deviceName);
        }else{
            this.setLabel("ANDROID");
        }
        return this;
    }
    
    /**
     * Reads date parts by index (0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second, 6 millis) and
     * joins them as year-month-day hour:minute:second.millis; every part except the year gets one
     * leading zero, two for millis, before the padLeft call with a negative width.
     */
    public static String getTimestamp(){
        int[] dateParts = AppUtils.getCurrentDate();
        String day = ArrayUtil.padLeft("0" + String.valueOf(dateParts[2]), -2);
        String month = ArrayUtil.padLeft("0" + String.valueOf(dateParts[1]), -2);
        int year = dateParts[0];
        String hour = ArrayUtil.padLeft("0" + String.valueOf(dateParts[3]), -2);
        String minute = ArrayUtil.padLeft("0" + String.valueOf(dateParts[4]), -2);
        String second = ArrayUtil.padLeft("0" + String.valueOf(dateParts[5]), -2);
        String milli = ArrayUtil.padLeft("00" + String.valueOf(dateParts[6]), -3);

        return String.valueOf(year) 
                + "-" + month 
                + "-" + day 
                + " " + hour 
                + ":" + minute 
                + ":" + second 
                + "." + milli;
    }

    @Override
    public final void onResponse(AsyncHttpRequest request) {
    }

    @Override
    public final int handle(EventBundle eventBundle) {
        JsonObject post = new JsonObject().init();
        post.putString("eventName", eventBundle.getName());
        post.putString("sessionID", getKind());
        post.putString("eventTimestamp", getTimestamp());

        JsonObject eventParams = new JsonObject().init();

        eventParams.putString("platform", this.getLabel());
        eventParams.putString("deviceName", AppUtils.getVersionString());
        eventParams.putString("build", this.getPriority());

        if (this.devBuild) {
            eventParams.putBool("dev", true);
        }

        // With userIdName set, userID is the detail value and the tag goes under that custom key;
        // otherwise userID prefers a non-empty tag over the detail, and the detail is also sent as
        // deviceID.
        if (this.userIdName.length() != 0){
            post.putString("userID", this.getDetail());
            eventParams.putString(this.userIdName, this.getTag());
        }else{
            if (this.getTag().length() != 0){
                post.putString("userID", this.getTag());
            }else{
                post.putString("userID", this.getDetail());
            }
            eventParams.putString("deviceID", this.getDetail());
        }

        IndexedStringComparator values = eventBundle.getValues();
        // A null values collection is skipped; otherwise each entry is copied into eventParams by
        // its own key, after the fixed entries have been written.
        if (values != null) {
            EffectQueue it = new ModelFactory().setSource(values).create();
            while (it.hasMore()){
                BundleValue value = it.nextItem();
                eventParams.putValue(value.getKey(), value.toValue());
            }
        }        

        post.putObject("eventParams", eventParams);

        String url = this.baseUrl + "/" + this.appKey + "/";
        String postJson = post.toJsonString();
        // The reporter is registered as listener, so the server's reply arrives in onResponse, and
        // handle returns 0 right after send.
        AsyncHttpRequest httpPost = new AsyncHttpRequest().openChained("POST", url, this);
        httpPost.send(postJson, "application/json", "utf8");
        return 0;
    }
    
}
