/*
 * Holds one scanned product's descriptive strings and a status. Only the five-argument constructor
 * sets status, to OK_OFF; the empty constructor leaves every field null.
 */
package unnamed;

import android.os.Bundle;

public final class ScanData {
    /**
     * Neither constructor sets extras, so it stays null until a caller assigns it.
     */
    public Bundle extras;
    public String productCategory;
    public String productName;
    public String producerName;
    public String productYear;
    public String productNumber;
    private String status;

    public ScanData(){ }
    
    public ScanData( String productCategory, String productName, String producerName, String productYear, String productNumber ) {
        this.productCategory = productCategory;
        this.productName = productName;
        this.producerName = producerName;
        this.productYear = productYear;
        this.productNumber = productNumber;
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
