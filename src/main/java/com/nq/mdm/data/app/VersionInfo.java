package com.nq.mdm.data.app;

/**
 * The version info for the update
 * 
 */
public final class VersionInfo {
    
    /** The version's name*/
    public String version;
    /** The version's build */
    public int build;
    /** The description of the version info */
    public String desc;
    /** The url to update*/
    public String url;
    
   
    /**
     * Prints one field per line; a null field appears as the text null, since append writes it
     * that way.
     */
    @Override
    public String toString(){
      StringBuffer buffer=new StringBuffer();
      buffer.append("lastedVersion:").append(version);
      buffer.append("\nlastedBuild:").append(build);
      buffer.append("\ndesc:").append(desc);
      buffer.append("\nurl:").append(url);   
      return buffer.toString();
    }
}
