package com.nq.mdm.data.app;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * App info
 * 
 */
public final class AppInfo {

    /**
     *  ID
     */
    public int appId;
    /**
     *  the title of APP
     */
    public String title;
    
    /** The APP icon link */
    public String icon;
    
    /** The category of this app */
    public String category;
    
    /** The rating of this app */
    public String rating;
    
    /** The createDate of this app */
    public String createDate;
    
    /** The updateDate of this app */
    public String updateDate;
    
    /** The status of this app */
    public int status;
    
    /** The developer of this app */
    public String developer;
    
    /** The version of this app*/
    public String version; 
    
    /** The size of this app */
    public long size; 
    
    /**  the OS required to run this app*/
    public String requiredOS;
    
    /**  App's description */
    public String description;
    
    /**  App's new feature*/
    public String newFeature;
    
    /**  App's screen shot links*/
    public ArrayList screenShots = new ArrayList();
    
    /** APP's download link */
    public String url;
    
    /** whether to download this app over wifi */
    public int wifiDownload = 0;
    /** install option state */
    public int enable = -1;
    
    /** package name of this app*/
    public String packageName;
    
    /** The name of this app*/
    public String appName;
    
    /** whether this is a required app */
    public int must = 0;
    
    /** config information for this app*/
    public String appConfig;
    
    /** The version code of this app */
    public int versionCode = -1;
    
    /** The class of this app */
    public int appClass = -1;
    
    public int flags=0;
    
    /**
     * Builds a one-line dump; empty strings and negative ints are left out, and packageName and
     * flags never appear.
     */
    @Override
    public String toString(){
        
        
        String screenShotStr ="";

        // Each element is cast to String, so a non-String entry throws ClassCastException, and a
        // null list throws NullPointerException.
        for(String t:(ArrayList<String>) screenShots){
       
            screenShotStr += t + ",";    
        }

        // Drops the trailing comma: shots a and b give "a,b," then "a,b".
        if (screenShotStr.length()>0){
            screenShotStr = screenShotStr.substring(0,screenShotStr.length()-1);
        }

        // The brackets make the string non-empty, so screenShots= always prints, as "[]" when
        // there are none.
        screenShotStr = "["+screenShotStr+"]";
        

        StringBuilder builder = new StringBuilder();

        builder.append("AppInfo {appId=");
        
        builder.append(appId);
        // TextUtils.isEmpty treats null and "" alike, so neither is printed.
        if(!TextUtils.isEmpty(title)){
            builder.append(", title=");
            builder.append(title);
        }
        if(!TextUtils.isEmpty(icon)){
            builder.append(", icon=");
            builder.append(icon);
        }
        if(!TextUtils.isEmpty(category)){
            builder.append(", category=");
            builder.append(category);
        }
        if(!TextUtils.isEmpty(rating)){
            builder.append(", rating=");
            builder.append(rating);
        }
        if(!TextUtils.isEmpty(createDate)){
            builder.append(", createDate=");
            builder.append(createDate);
        }
        if(!TextUtils.isEmpty(updateDate)){
            builder.append(", updateDate=");
            builder.append(updateDate);
        }
        // Numeric fields print when zero or above. enable starts at -1, so it is omitted until
        // set, while wifiDownload and must start at 0 and always show.
        if(status >= 0){
            builder.append(", status=");
            builder.append(status);
        }
        if(!TextUtils.isEmpty(developer)){
            builder.append(", developer=");
            builder.append(developer);
        }
        if(!TextUtils.isEmpty(version)){
            builder.append(", version=");
            builder.append(version);
        }
        if(size >= 0){
            builder.append(", size=");
            builder.append(size);
        }
        if(!TextUtils.isEmpty(requiredOS)){
            builder.append(", requiredOS=");
            builder.append(requiredOS);
        }
        if(!TextUtils.isEmpty( description )){
            builder.append(", description="); 
            builder.append(description); 
        }
        
        if(!TextUtils.isEmpty(newFeature )){
            builder.append(", newFeature="); 
            builder.append(newFeature); 
        }
        if(!TextUtils.isEmpty(screenShotStr)){
          builder.append(", screenShots="); 
          builder.append(screenShotStr); 
        }
        
        if(!TextUtils.isEmpty(url )){
            
            builder.append(", URL="); 
            builder.append(url); 
        }

        
        if(wifiDownload >= 0 ){
            builder.append(", wifiDownload=");
            builder.append(wifiDownload);
        }
        if(enable >= 0 ){
            builder.append(", enable=");
            builder.append(enable);
        }
        
        if(!TextUtils.isEmpty(appName)){
            builder.append(", appName=");
            builder.append(appName);
        }
        if(must >= 0 ){
            builder.append(", must=");
            builder.append(must);
        }
        if(!TextUtils.isEmpty(appConfig)){
            builder.append(", appConfig="); 
            builder.append(appConfig); 
        }
        
        // Always appended, even at -1, and without the space after the comma used above.
        builder.append(",versionCode="+versionCode );
        builder.append(",appClass="+appClass);
        
        builder.append("}");
        
        return builder.toString();
    }
    
    
}
