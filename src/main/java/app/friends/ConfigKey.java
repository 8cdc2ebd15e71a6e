/*
 * Names the remote configuration settings by their JSON keys and parses a configuration document
 * into a RemoteConfiguration. The parser flattens nested objects into a single level. It descends
 * only into sections named Android, portraits or the current game, compared case-insensitively,
 * and ignores any other nested object. Each leaf value is recorded with its nesting depth, and
 * when a key appears more than once the deeper value is kept. If reading the JSON throws, parse
 * falls back to a RemoteConfiguration built from null.
 */
package app.friends;

import com.sellerex.id.SupercellId;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public enum ConfigKey {
	MAINTENANCE("maintenance"), 
	FRIENDS_CACHE_LIFETIME("friendsCacheTime"),
	FRIENDS_REFRESH_RATE("friendsRefreshRate"), 
	SMS_ENABLED("smsLogin"),
	SMS_REGIONS("smsRegions"), 
	NAMES("names"),
	SORT_ORDER("sortOrder"),
	GRADIENTS("gradients"), 
	NAME_LENGTH_LIMITS("nameLengthLimits");
	
	/**
	 * The JSON key under which this setting is read.
	 */
	public final String key;
		
	ConfigKey(String key) {
	   this.key = key;
	 }
	 
	 public static final class ConfigParser {
		 public final RemoteConfiguration parse(JSONObject json) {
			 RemoteConfiguration configuration;
			 try {
				 configuration = new RemoteConfiguration(
					 this.flatten(json)
				 );
			 } catch (JSONException e) {
				 configuration = new RemoteConfiguration(null);
			 }
			 return configuration;
		 }
		 
		 // Collects leaf values; keys from deeper matching sections win over shallower ones
		 public final void flattenInto(
			 Map<String, Pair<Integer, Object>> map, 
			 JSONObject conf, 
			 int depth) throws 
		 	JSONException {
			 
			 Iterator keys = ((JSONObject)conf).keys();
			 
			 while(keys.hasNext()) {				 
				 String key = (String) keys.next();
				 Object value = conf.get(key);
				 
				 if(value instanceof JSONObject) {
					 boolean isAndroid = 
						 StringsKt.equals(key, "Android", true);
					 
					 if(!isAndroid && !StringsKt.equals(key, "portraits", true)) {
						 boolean isGame = StringsKt.equals((String)key, SupercellId.INSTANCE
							 .getSharedServices$supercellId_release()
							 .settings
							 .getGame(), 
							 true);
						 
						 if(!isGame) {
							 continue;
						 }
					 }
					 
					 JSONObject child = (JSONObject)value;
					 this.flattenInto(
						map, (JSONObject)child, depth + 1
					);
				 } else {
					 Pair existing = (Pair)map.get(key);
					 // A value already stored at the same or a greater depth wins, so at equal
					 // depth the first one seen stays. For example, with top-level names 1 and
					 // Android.names 2, names is stored as 1 at depth 0 and then replaced by 2 at
					 // depth 1. The reverse order also keeps 2.
					 if(existing != null && ((Number)existing.getFirst()).intValue() >= depth) {
						 continue;
					 }
					 
					 Pair entry = TuplesKt.to(depth, value);
					 map.put(key, entry);
				 }
			 }
		 }
		 
		 public final JSONObject flatten(JSONObject conf) throws 
		 	JSONException {
			 // LinkedHashMap keeps first-insertion order, so output keys follow the order in which
			 // each key was first met, even when a deeper value replaced it later.
			 Map flattened = (Map)(new LinkedHashMap());
			 this.flattenInto(
				flattened, conf, 0
			);
			 
			 JSONObject result = new JSONObject();
			 Iterator entries = ((Map<?, ?>)flattened)
				 .entrySet()
				 .iterator();
			 
			 while(entries.hasNext()) {				 
				 Map.Entry kv = (Map.Entry) entries.next();
				 String key = (String)kv.getKey();
				 // Depth only resolves conflicts between duplicate keys and is dropped from the
				 // output.
				 Object value = ((Pair)kv.getValue()).getSecond();
				 
				 result.put(key, value);
			 }
			 
			 return result;
		 }
		 
		 public ConfigParser(DefaultConstructorMarker marker) {
		 }

	}

	static {
		 // A single parser instance is created here and shared through the static field.
		 ConfigParser instance = new ConfigParser((DefaultConstructorMarker)null);
		 parser = instance;
	}

	public static final ConfigParser parser;
}
