/*
 * Shows a verified product's details from the arguments bundle. It sets background colors from
 * preferences, downloads two images on a background thread and posts them back, shows the full
 * name, and wires a PDF link opened through an ACTION_VIEW intent. A RecyclerView lists entries
 * that ImageListBuilder builds from the same bundle. If a given file exists in external storage,
 * it also shows order, customer and date fields from deliveryJson, and it shows tamperStatus as
 * given. Both public fields are read during onCreateView, so they must be set before the view is
 * created.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlia.autentico.MainActivity;
import com.bririlia.autentico.R;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment contententi dettagli del prodotto rilevato in formato json
 */
public final class ProductDetailFragment extends BaseFragment {

    public PreferenceStore prefs;

    /**
     * Written by the background task and read in the posted UI runnable; the post happens after
     * the assignment, so the UI side sees the downloaded value.
     */
    private Bitmap bitmap;

    public String tamperStatus;

    public ImageView iv;

    /**
     * Read only when the storage file exists.
     */
    public JSONObject deliveryJson;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {


        View rootView = inflater.inflate(R.layout.fragment_prodotto_rilevato, container, false);

        prefs = new PreferenceStore(getActivity().getApplicationContext());

        if(prefs.appVersion==null||prefs.appVersion.equals("AUTENTICO")){

            Log.i("shared","prima apertura");

            prefs.loadDefaults();
        }



        rootView.setBackgroundColor(Color.parseColor(prefs.getString(prefs.keys[9])));


        ConstraintLayout cl=(ConstraintLayout)rootView.findViewById(R.id.cl_fragment_product_rilevato);
        cl.setBackgroundColor(Color.parseColor(prefs.getString(prefs.keys[9])));

        String productFullName;

        // The logo and product image URLs are captured as finals so the background runnable can
        // use them.
        final String businessLogo = arguments.getString("marchio");



        final ImageView logoView = (ImageView) rootView.findViewById(R.id.productor_logo);

        final String productImg = arguments.getString("foto");


        iv = (ImageView) rootView.findViewById(R.id.product_img);

        // The images are downloaded off the UI thread and shown back on it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The downloads run one after the other; a failed download yields null, and the UI
                // runnable still sets that value.
                final Bitmap logo = downloadBitmap(businessLogo);
                bitmap = downloadBitmap(productImg);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logoView.setImageBitmap(logo);
                        iv.setImageBitmap(bitmap);
                    }
                });
            }
        });

        productFullName = arguments.getString("full_product_name");

        TextView productText=(TextView)rootView.findViewById(R.id.product_name_txt);

        productText.setText(productFullName);

        final String imgPdf=arguments.getString("img_pdf");

        Log.i("check_pdf",imgPdf);

        ImageView im=(ImageView)rootView.findViewById(R.id.pdf_image);

        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored string is parsed as a URI, and the system chooses which app opens it.
                intent.setData(Uri.parse(imgPdf));
                getActivity().startActivity(intent);

            }
        });

        int max=arguments.getInt("img_length");

        Log.i("path_test_length",String.valueOf(max));

        String[] path = new String[max];

        // The builder receives the whole bundle and produces the adapter's items.
        ItemAdapter ia = new ItemAdapter(ImageListBuilder.build(arguments));

        LinearLayoutManager llm = new LinearLayoutManager();
        RecyclerView rvPathsImage = (RecyclerView)rootView.findViewById(R.id.dataRecView);
        rvPathsImage.setLayoutManager(llm);
        rvPathsImage.setItemAnimator(new ItemAnimator());
        rvPathsImage.setAdapter(ia);


        //SHOW BOLLA
        try {
            File root= Environment.getExternalStorageDirectory();
            Log.i("bolla",root.getAbsolutePath());
            // The path is resolved against the external storage root; only whether the file exists
            // matters, since its content is never read.
            File root2 = new File(root, "Download/secretFileColle.txt");
            Log.i("bolla",root2.getAbsolutePath());
            root2.listFiles();
            if (root2.exists()){
                TextView txt = (TextView)rootView.findViewById(R.id.txt_bolla);

                Log.i("bolla","file esiste");

                String numero_ordine = "";
                // Each field has its own try, so a missing key blanks only that part. For example,
                // with no "testata" object the text is just the order line.
                try {
                    numero_ordine = "Numero ordine: " + deliveryJson.getString("ordine") + "\n";
                    Log.i("bolla",numero_ordine);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String nome_cliente = "";
                try {
                    nome_cliente = "Cliente: " + deliveryJson.getJSONObject("testata").getString("cliente") + "\n";
                    Log.i("bolla",nome_cliente);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data_emissione = "";
                try {
                    data_emissione = "Data gestione: " + deliveryJson.getJSONObject("testata").getString("data_gestione");
                    Log.i("bolla",data_emissione);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The first two parts end in a newline and the date does not, giving up to three
                // lines.
                String bolla = numero_ordine + nome_cliente + data_emissione;

                txt.setText(bolla);
            }
        }catch (Exception e){
            Log.i("bolla","Errore controllo file bolla");
        }

        TextView tamperCheck=(TextView)rootView.findViewById(R.id.tv_tamper_status);

        tamperCheck.setText(tamperStatus);

        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.prodotto_autentico));

        // Dismissed once the view is built, before the image downloads finish.
        LoadingDialogHolder.dismiss();

        return rootView;

    }

    /**
     * Fetches the URL with a fresh DefaultHttpClient and decodes the body into a Bitmap. It
     * returns null on a non-200 status, when there is no entity, when decodeStream cannot decode
     * the data, or on any exception; in that last case the request is aborted and the error
     * logged.
     */
    private Bitmap downloadBitmap(String url) {
        // null unless this download succeeds
        Bitmap bitmap = null;
        // initilize the default HTTP client object
        final DefaultHttpClient client = new DefaultHttpClient();

        //forming a HttoGet request
        final HttpGet getRequest = new HttpGet(url);
        try {

            HttpResponse response = client.execute(getRequest);

            //check 200 OK for success
            final int statusCode = response.getStatusLine().getStatusCode();

            // Returns before touching the entity, so an error page is never decoded as an image.
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode +
                        " while retrieving bitmap from " + url);
                return null;

            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    // getting contents from the stream
                    inputStream = entity.getContent();

                    // decoding stream data back into image Bitmap that android understands
                    bitmap = BitmapFactory.decodeStream(inputStream);

                } finally {
                    // The finally block closes the stream and consumes the entity even when
                    // decoding throws, which releases the connection.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // You Could provide a more explicit error message for IOException
            getRequest.abort();
            Log.e("ImageDownloader", "Something went wrong while" +
                    " retrieving bitmap from " + url + e.toString());
        }

        return bitmap;
    }
}
