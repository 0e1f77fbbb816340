// Stand-in for Unity Ads metadata: committed entries are saved to the SharedPreferences file "unityads-metadata".
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

public class MetaData {
	private final SharedPreferences.Editor editor;

	public MetaData(Context context) {
		editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
	}

	public boolean set(String key, Object value) {
		// Every value is stored as its String.valueOf text, and no key is ever rejected.
		editor.putString(key, String.valueOf(value));
		return true;
	}

	public void commit() {
		editor.commit();
	}
}
