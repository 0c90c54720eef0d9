/*
 * Reverse-geocodes a latitude and longitude in the background, then posts them as a form to a
 * server script, together with the address fields, a user id and a date. The request goes over an
 * HTTPS client built from a bundled keystore. doInBackground converts the task's arguments to
 * strings, and sendLocationData does all the work, returning the server's reply as text.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.bririlia.autentico.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Uploads the scan position together with its geocoded address.
 */
public final class LocationUploadTask extends AsyncTask
{
	private String uid;
	private String latitude;
	private String longitude;
	private String date;
	private String userId;
	private String appVersion;
	private String baseUrl;
	private String response;

	private Context context;

	@Override
	protected final Object doInBackground(Object[] args)
	{
		// Copies the arguments into a String[]; any argument that is not a String makes the copy
		// throw ArrayStoreException.
		return sendLocationData(Arrays.copyOf(args, args.length, String[].class));
	}
	
	public LocationUploadTask(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Expects at least seven strings in this order: uid, latitude, longitude, date, user id, app
	 * version, and a base URL to which the script name is appended with no separator.
	 */
	private String sendLocationData(String ... args)
	{
		uid = args[0];
		latitude = args[1];
		longitude = args[2];
		date = args[3];
		userId = args[4];
		appVersion = args[5];
		baseUrl = args[6];
		response = "";
		
		// Lifts StrictMode limits for the current thread, network access included, from here on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		String sUrl = baseUrl + "jSonGetIP_new.php";
				
		// very first thing, create secure http client  
		InputStream keyStore = context.getResources().openRawResource(R.raw.autentico);
		KeyStore ks = TlsCertSocketFactory.loadKeyStore(keyStore);
		HttpClient httpClient = TlsCertSocketFactory.createHttpClient(ks);
		
		HttpPost post = new HttpPost(sUrl);
				
        try
        {
        	// Matches the 18 pairs added below.
        	final int memberListCapacity = 18;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(memberListCapacity);
            
            nameValuePairs.add(new BasicNameValuePair("uid", uid));

			Geocoder geocoder = new Geocoder(context, Locale.getDefault());

			// Each field defaults to "0"; after a successful lookup, Address getters may leave
			// some fields null.
			String locality = "0";
			String subLocality = "0";
			String countryCode = "0";
			String postalCode = "0";
			String adminArea = "0";
			String subAdminArea = "0";
			String countryName = "0";
			String featureName = "0";
			String local = "0";
            String thoroughfare = "0";
            String subThoroughfare = "0";
            String timezone = "0";
            
	        try
	        {
				// Asks for at most one address; an empty list keeps every default.
				List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
				
				int len = addresses.size();
				if(len > 0 ) {
					TimeZone TZ = TimeZone.getDefault();
					locality = addresses.get(0).getLocality();
					subLocality = addresses.get(0).getSubLocality();
					countryCode = addresses.get(0).getCountryCode();
					postalCode = addresses.get(0).getPostalCode();
					adminArea = addresses.get(0).getAdminArea();
					subAdminArea = addresses.get(0).getSubAdminArea();
					countryName = addresses.get(0).getCountryName();
					featureName = addresses.get(0).getFeatureName();
					// String concatenation turns a null locale into the text null.
					local = ""+addresses.get(0).getLocale();
					thoroughfare = addresses.get(0).getThoroughfare();
					if (thoroughfare != null) {
						thoroughfare = thoroughfare.replace("'", "_");
					}
					subThoroughfare = addresses.get(0).getSubThoroughfare();
					// Uses the device's default time zone in short standard-time form, not the
					// zone of the coordinates.
					timezone = TZ.getDisplayName(false, TimeZone.SHORT);
				}
			}
			catch(Exception ex)
			{
				// Any failure, including a coordinate that does not parse, zeroes the coordinates
				// and timezone; address fields read before the failure keep their values.
				latitude = "0";
				longitude = "0";
				timezone = "0";
			}

			nameValuePairs.add(new BasicNameValuePair("latitudine", latitude));
            nameValuePairs.add(new BasicNameValuePair("longitudine", longitude));
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("id_user", userId));
			nameValuePairs.add(new BasicNameValuePair("imei", "no imei android"));
			
			nameValuePairs.add(new BasicNameValuePair("locality", locality));
					
			nameValuePairs.add(new BasicNameValuePair("sub_locality", subLocality));
			
			nameValuePairs.add(new BasicNameValuePair("country_code", countryCode));
			nameValuePairs.add(new BasicNameValuePair("postal_code", postalCode));

			nameValuePairs.add(new BasicNameValuePair("admin_area", adminArea));
			nameValuePairs.add(new BasicNameValuePair("sub_admin_area", subAdminArea));
			nameValuePairs.add(new BasicNameValuePair("country_name", countryName));
			nameValuePairs.add(new BasicNameValuePair("feature_name", featureName));
			nameValuePairs.add(new BasicNameValuePair("local", local));
			nameValuePairs.add(new BasicNameValuePair("thoroughfare", thoroughfare));
			nameValuePairs.add(new BasicNameValuePair("sub_thoroughfare", subThoroughfare));
			nameValuePairs.add(new BasicNameValuePair("timezone", timezone));
			
			for (NameValuePair item: nameValuePairs) { 
			    // Logs every field sent under the offline-mode tag.
			    Log.i("offline-mode", item.getName() + " " + item.getValue() + "\n");
			}
			
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse execute = httpClient.execute(post);
            HttpEntity entity = execute.getEntity();
            // The whole body is read as text and becomes the return value.
            response = EntityUtils.toString(entity);
            
            Log.i("offline-mode", "Response insert db: "+response);
		}
        catch (UnsupportedEncodingException e)
        {
			e.printStackTrace();
		}
        catch (ClientProtocolException e)
        {
			e.printStackTrace();
		}
        catch (IOException e)
        {
			e.printStackTrace();
		} 
        
        // Still the empty string when an exception was caught before the body was read.
        return response;
	}
}
