/*
 * Loads an RFID-tagged product's data in the background, then shows either a detail screen or a
 * fake-product screen. onPreExecute shows a shared progress dialog. doInBackground posts the tag
 * code to several server scripts, each over its own HTTPS client built from a bundled keystore,
 * builds a ProductInfo from the replies and fills its extras Bundle with fragment arguments.
 * onPostExecute uses the networkError flag and the product status set during that pass to choose
 * what to show. Results travel through fields rather than the return value, which is always an
 * empty string.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.bririlia.autentico.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductLoadTask extends AsyncTask
{

	private String rfidCode;
	private String baseUrl;
	private String photoUrl;
	private String languageCode;
	private String prefix;
	private Context context;
	private ProductInfo productData;
	private JSONObject productJson;
	private JSONObject securityJson;
	private JSONArray labelJson;
	private JSONArray imageJson;
	private String tagText;
	/**
	 * Set when a product, label or image request fails with an IOException; the security request
	 * never sets it.
	 */
	private boolean networkError;

	@Override
	protected final Object doInBackground(Object[] args)
	{
		return loadProductData(Arrays.copyOf(args, args.length, String[].class));
	}
	
	public ProductLoadTask(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Expects at least five strings: the tag code, a base URL that script names are appended to, a
	 * photo URL, a language code, and a tag text passed on to the detail screen.
	 */
	private String loadProductData(String ... args)
	{
		rfidCode = args[0];
		baseUrl = args[1];
		photoUrl = args[2];
		Log.i("gbl_percorso", baseUrl);
		languageCode = args[3];
		tagText = args[4];
				
		try
		{
			//get product json
			productJson = fetchProductJson();
		
			//get label json
			labelJson = fetchLabelJson();
		
			//get image json
			imageJson = fetchImageJson();
			
			// The security document is fetched only when baseUrl equals one fixed address; any
			// exception leaves it null.
			try{
			//get security json
				
				if (baseUrl.equals("https://verify.example/json-new/"))
			{
				securityJson = fetchSecurityJson();
			}
			else
				securityJson = null;
			}
			catch(Exception e)
				{
				securityJson = null;
				}
			
			prefix = "";
		
			//create the model objects from json data
			productData = new ProductInfo(productJson, labelJson, imageJson, photoUrl, languageCode, prefix);
			
			// fill the fragment arguments from the product model
			ProductInfo info = productData;
			info.extras = new Bundle();
			info.extras.putString("label_etichetta", "label etichetta");
			info.extras.putString("full_product_name", info.productType);
			info.extras.putString("produttore", info.manufacturer);
			info.extras.putString("lotto", info.code);
			info.extras.putString("db_percorso_img", info.imagePath);
			info.extras.putString("img_pdf", info.pdfUrl);
			info.extras.putString("web_site", info.website);
			Log.i("prova", info.imagePath);
			Log.i("prova", info.imageUrl);
			// Image file names are joined onto imagePath with no separator.
			info.extras.putString("foto", info.imagePath.concat(info.imageUrl));
			info.extras.putString("marchio", info.imagePath.concat(info.brand));
			// Argument keys are numbered from 1, so entry 0 becomes campo_1_lbl, campo_1_head and
			// campo_1_txt; each labelPairs row holds the heading at index 0 and the label at index
			// 1.
			for (int i = 0; i < info.labelPairs.length; i++)
			{
				try
				{
					int fieldNumber = i + 1;
					info.extras.putString("campo_" + String.valueOf(fieldNumber) + "_lbl", info.labelPairs[i][1]);
					info.extras.putString("campo_" + String.valueOf(fieldNumber) + "_head", info.labelPairs[i][0]);
					info.extras.putString("campo_" + String.valueOf(fieldNumber) + "_txt", info.fields[i]);
				}
				catch (NullPointerException e)
				{
					// A null value skips the keys not yet put for this index only; the index is
					// logged and the loop goes on.
					e.printStackTrace();
					Log.i("product", String.valueOf(i));
				}
			}
			// img_length tells the reader how many img_N keys follow, numbered 1 to img_length.
			info.extras.putInt("img_length", info.imagePaths.length);
			for (int i = 0; i < info.imagePaths.length; i++)
			{
				try
				{
					info.extras.putString("img_" + String.valueOf(i + 1), info.imagePath.concat(info.imagePaths[i]));
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}
			}
			   
		}			
			catch (RuntimeException e)
		{
			// Any runtime failure ends the pass early; fields set so far keep their values, and
			// productData stays null if ProductInfo was not built.
			e.printStackTrace();
		}
			
		return "";
	}

	@Override
	protected final void onPreExecute()
	{
		// Put progress dialog here
		Context context = this.context;
		String loadMessage = context.getResources().getString(R.string.auth_load_msg);
		
		try
		{
			// Instantiate loading dialog
			if(LoadingDialogHolder.dialog == null)
			{
				LoadingDialogHolder.dialog = new ProgressDialog(context);
				LoadingDialogHolder.dialog.setMessage(loadMessage);
				
				LoadingDialogHolder.dialog.show();
				LoadingDialogHolder.dialog.setCancelable(true);
			}
			// For repeated searches, just display it again
			if(!LoadingDialogHolder.dialog.isShowing())
			{
				LoadingDialogHolder.dialog.show();
			}
		}
		catch(IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	//new security json BOLLA
	private JSONObject fetchSecurityJson()
	{
		// Lifts StrictMode limits on this thread so the network call is allowed to run here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		String sUrl = baseUrl+"sec/bollabyrfid.php";
		
		// very first thing, create secure http client  
		InputStream keyStore = context.getResources().openRawResource(R.raw.autentico);
		KeyStore ks = TlsCertSocketFactory.loadKeyStore(keyStore);
		HttpClient httpClient = TlsCertSocketFactory.createHttpClient(ks);
		
		HttpPost post = new HttpPost(sUrl);
		
		JSONObject obj = null;
      
        try
        {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
            // This script takes the code as uid, while the other three take it as id.
            pairs.add(new BasicNameValuePair("uid",rfidCode));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent(); 
            StringBuilder responseData = readStream(inputStream);
            
            String data = responseData.toString();

			Log.i("bolla", "Data product json: " + data);
			// Returns null if the request, the read or the JSON parsing throws.
			obj = new JSONObject(data);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
		return obj;		
	}

	private JSONObject fetchProductJson()
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		String sUrl = baseUrl + "jSonGetDatiProdottoFromRfid.php";
		
		// very first thing, create secure http client  
		InputStream keyStore = context.getResources().openRawResource(R.raw.autentico);
		KeyStore ks = TlsCertSocketFactory.loadKeyStore(keyStore);
		HttpClient httpClient = TlsCertSocketFactory.createHttpClient(ks);
		
		HttpPost post = new HttpPost(sUrl);
		
		JSONObject obj = null;
      
        try
        {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
            pairs.add(new BasicNameValuePair("id",rfidCode));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent(); 
            StringBuilder responseData = readStream(inputStream);
            
            String data = responseData.toString();

			Log.i("GetProductTask", "Data product json: "+data);
			obj = new JSONObject(data);
        }
        catch (Exception ex)
        {
        	// ClientProtocolException counts here because it extends IOException; a JSON parse
        	// error does not set the flag.
        	networkError |= ex instanceof IOException;
        	ex.printStackTrace();
        }
		return obj;
	}

	private JSONArray fetchLabelJson()
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		String sUrl = baseUrl + "jSonGetLabelFromRfid_new.php";
		
		// very first thing, create secure http client  
		InputStream keyStore = context.getResources().openRawResource(R.raw.autentico);
		KeyStore ks = TlsCertSocketFactory.loadKeyStore(keyStore);
		HttpClient httpClient = TlsCertSocketFactory.createHttpClient(ks);
		
		HttpPost post = new HttpPost(sUrl);
		
		JSONArray obj = null;
      
        try
        {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
            pairs.add(new BasicNameValuePair("id",rfidCode));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent(); 
            StringBuilder responseData = readStream(inputStream);
            
            String data = responseData.toString();

			Log.i("GetProductTask", "Label json: "+data);
			// Label and image replies are parsed as arrays, and the product reply as an object.
			obj = new JSONArray(data);
        }
        catch (Exception ex)
        {
        	networkError |= ex instanceof IOException;
        	ex.printStackTrace();
        }
		return obj;
	}

	private JSONArray fetchImageJson()
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		String sUrl = baseUrl + "jSonGetProductImage.php";

		// very first thing, create secure http client  
		InputStream keyStore = context.getResources().openRawResource(R.raw.autentico);
		KeyStore ks = TlsCertSocketFactory.loadKeyStore(keyStore);
		HttpClient httpClient = TlsCertSocketFactory.createHttpClient(ks);
		
		HttpPost post = new HttpPost(sUrl);
		
		JSONArray obj = null;
      
        try
        {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
            pairs.add(new BasicNameValuePair("id",rfidCode));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent(); 
            StringBuilder responseData = readStream(inputStream);
            
            String data = responseData.toString();

			Log.i("GetProductTask", "Image json: "+data);
			obj = new JSONArray(data);
        }
        catch (Exception ex)
        {
        	networkError |= ex instanceof IOException;
        	ex.printStackTrace();
        }
		return obj;
	}

	/**
	 * Appends a newline after every line, including the last, so "a\r\nb" becomes "a\nb\n"; a read
	 * error keeps whatever was read so far. The reader uses the platform default charset.
	 */
	private static StringBuilder readStream(InputStream inputStream)
	{
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        
        try
        {
			while ((line = reader.readLine()) != null) 
			{
				out.append(line);
				out.append("\n");
			}
		}
        catch (IOException e)
        {
			e.printStackTrace();
		}
        
        return out;
	}

	private void showFragment(BaseFragment fragment)
	{
		String className = fragment.getClass().getName();
		try
		{
			// context must be a FragmentHost, because a ClassCastException is not caught here.
			FragmentManager2 fm = ((FragmentHost)context).getHostFragmentManager();
			
			// popBackStack gets the class name, which is also the tag passed to replace; nothing
			// calls addToBackStack.
			fm.popBackStack(className);
			
			FragmentChange ft = fm.beginTransaction();
			
			Log.d("location-update", "Change Fragment: animate");
			ft.animate();			
			ft.replace(fragment, className);
			Log.d("location-update", "Change Fragment: NO addToBackTack");
			ft.commit();
		}
		catch (IllegalStateException ex)
		{
			// A commit that throws IllegalStateException is logged, and the fragment is not shown.
			final String error = "Unable to commit fragment, could be activity as been killed in background. " + ex.toString();
			Log.w("location-update", error);
		}
	}
	
	@Override
	protected final void onPostExecute(Object data)
	{
		// data is the empty string from doInBackground and is not used. A request that could not
		// reach the server says so; otherwise the outcome depends on the status only.
		if (networkError)
		{
			// Neither fragment is shown in this branch; the dialog is dismissed and a toast says
			// the tag is authentic but the device needs internet for the full data.
			LoadingDialogHolder.dismiss();
			Toast.makeText(context, "Il tag \u00E8 autentico, per avere tutti i dati connetti il dispositivo a internet!", Toast.LENGTH_SHORT).show();
		}
		else if (productData.getStatus().equals("OK"))
		        {
					// Status OK shows the detail fragment with the security document, the tag text
					// and the extras Bundle as its arguments.
					Log.i("GetProductTask", "Prodotto originale rilevato!");

					ProductDetailFragment f1 = new ProductDetailFragment();
					f1.deliveryJson = securityJson;
					f1.tamperStatus = tagText;
		
					f1.setArguments(productData.extras);
					
					showFragment(f1);
				}
				else
				{
					Log.i("GetProductTask", "Prodotto fake rilevato!");
	
					// Any other status shows the fake-product fragment with no arguments.
					FakeProductFragment f2 = new FakeProductFragment();
					
					showFragment(f2);
				}
	}
}
