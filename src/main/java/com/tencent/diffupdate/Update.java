/*
 * Loads the native bsupdate library when the class initializes, for PackApk.
 */
package com.tencent.diffupdate;

public class Update {
	
    static{
        System.loadLibrary("bsupdate");
    }

    public static final native int PackApk(String oldApk, String  newApk, String outPatch);
}
