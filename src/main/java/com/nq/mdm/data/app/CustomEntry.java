/*
 * A key/value pair of strings; toString prints both, and a null field shows as the text null.
 */
package com.nq.mdm.data.app;

public final class CustomEntry {

	/**key*/
	public String key;
	/**value*/
	public String value;
	
	@Override
    public String toString(){
	    
	   return "Custom [key="+key+", value="+value+"]";
	}
}
