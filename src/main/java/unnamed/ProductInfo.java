package unnamed;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product record built from JSON; getStatus gives "OK" only when the constructor finished without
 * an exception.
 */
public final class ProductInfo
{
    private String status;

    public String website;

    public String pdfUrl;

    public String brand;
    public String[] fields;
    public String productType;
    public String[][] labelPairs;
    public String[] imagePaths;
    public String imageUrl;
    private String langSuffix;
    public String manufacturer;
    public String code;
    public String imagePath;
    public Bundle extras;

    public ProductInfo(JSONObject productJson, JSONArray labelsJson, JSONArray imagesJson, String photoUrl, String langInterface, String productTypeJson)
    {
        try {
            // Inicializo dimensiones variables
            this.labelPairs = new String[labelsJson.length()][2];
            // Sized by the total key count of productJson, so there are usually more slots than
            // campo_ keys; unused slots stay null.
            this.fields = new String[productJson.length()];
            this.imagePaths = new String[imagesJson.length()];

            // Añado el id
            this.imagePath = photoUrl;

            // Extraigo datos de la json y los guardo en la respectiva variable de la clase actual
            this.brand = productJson.getString("marchio");
            this.imageUrl = productJson.getString("img_prod");
            Log.i("wtest", String.valueOf(labelsJson.length()));
            Log.i("wtest", String.valueOf(productJson.length()));
            this.website = productJson.getString("web_site");
            this.pdfUrl = productJson.getString("pdf_prod");
            Log.i("pdf", this.pdfUrl);
            // Joined with one space, e.g. "Lamp" and "LED" give "Lamp LED".
            this.productType = productJson.getString("tipo_prodotto") + " " + productTypeJson;
            this.manufacturer = productJson.getString("produttore");
            this.code = productJson.getString("codice");
            // Any language other than "it" reads the _en variants, e.g. campo_1_en; a null
            // langInterface throws and ends as "KO".
            if(!langInterface.equals("it"))
            {
                this.langSuffix = "_en";
            }
            else
            {
                this.langSuffix = "";
            }

            // Recorro fields[] importando los items locales
            for(int i = 0; i < this.fields.length; i++)
            {
                // Siempre y cualquiando haya un dato que recuperar
                try
                {
                    // getString throws JSONException for a missing key, so the loop ends at the
                    // first gap: with only campo_1 and campo_3, fields[0] is set and the rest stay
                    // null.
                    if (productJson.getString("campo_" + String.valueOf(i + 1) + this.langSuffix) != null) {

                        // Compongo el item j-esimo con el codice relativo (campo_j = carco_0, campo_1, ... , campo_n)
                        this.fields[i] = productJson.getString("campo_" + String.valueOf(i + 1) + this.langSuffix);
                    } else {
                        i = this.fields.length;
                    }

                }
                catch(JSONException je)
                {
                    je.printStackTrace();
                    i = this.fields.length;
                }
            }

            // Recorro labelPairs[] importando sia le label udate ai codici che la heqader
            for(int i = 0; i < this.labelPairs.length; i++)
            {
                try
                {
                    JSONObject data = labelsJson.getJSONObject(i).getJSONObject("data");
                    this.labelPairs[i][0] = data.getString("intestazione");
                    Log.i("new_code", labelPairs[i][0]);
                    this.labelPairs[i][1] = data.getString("label");
                    Log.i("new_code", labelPairs[i][1]);
                }
                catch(JSONException je)
                {
                    je.printStackTrace();
                    // Setting i to the length ends the loop, and entries after the first malformed
                    // one stay null; the image loop works the same way.
                    i = this.labelPairs.length;
                }
            }

            // Recorro imgePaths[] recuperando le path delle img del prodotto
            for(int i = 0; i < this.imagePaths.length; i++)
            {
                try
                {
                    JSONObject data = imagesJson.getJSONObject(i).getJSONObject("data");
                    this.imagePaths[i] = data.getString("path_img");
                }
                catch(JSONException je)
                {
                    je.printStackTrace();
                    i = this.imagePaths.length;
                }
            }

            // Se la generazione del pojo è andata a buon fine, allora aggiorno lo status
            this.status = "OK";
        }
        catch(JSONException je)
        {
            // Ho trovato una eccezzione! Save status isto.
            this.status = "KO";
            // A missing required key leaves the object partly filled, with status "KO".
            je.printStackTrace();
        }
        catch(RuntimeException e)
        {
            this.status = "KO";
            e.printStackTrace();
        }
    }

    public ProductInfo()
    {

    }

    /**
     * An instance built with the no-arg constructor returns null here.
     */
    public final String getStatus()
    {
        String ot = "KO";

        try
        {
            ot = this.status;
        }
        catch(NullPointerException npe)
        {
            ot = "KO";
        }

        return ot;
    }

}
