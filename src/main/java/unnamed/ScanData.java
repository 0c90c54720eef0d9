package unnamed;

import android.os.Bundle;

public final class ScanData {
    public Bundle extras;
    public String tagUid;
    public String producer;
    public String product;
    public String batch;
    public String date;
    private String status;

    public ScanData(){ }
    
    public ScanData( String tagUid, String producer, String product, String batch, String date ) {
        this.tagUid = tagUid;
        this.producer = producer;
        this.product = product;
        this.batch = batch;
        this.date = date;
        status = "OK_OFF";
    }
    
    public final String getStatus() {
        try {
            // A status never set throws here and reads as KO
            return status.toString();
        }
        
        catch ( NullPointerException npe ) {
            return "KO";
        }
    }
}
