/*
 * Shows a load in progress: two caption rows give the file path and host of the URL being loaded,
 * with a 0 to 100 progress bar below them. The LoadListener callbacks drive the display in order:
 * onStart fills the labels and resets the bar, onProgress moves it, and onFinish fills it.
 * setBounds lays the rows out and grows the panel upward when it is too short.
 */
package bellano.reviewer;

import bellano.h.listener.LoadListener;
import bellano.ui.ProgressBar;

import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.net.URL;

public class DownloadPanel extends ViewerPanel implements LoadListener {
    protected Label urlLabel = new Label(DocumentViewer.resources.getString("ID-DV-1000"));

    protected Label fileValue = new Label();
    protected Label hostLabel = new Label(DocumentViewer.resources.getString("ID-DV-1001"));

    protected Label hostValue = new Label();
    protected ProgressBar progressBar = new ProgressBar();


    public DownloadPanel(DocumentViewer owner) {
        super(owner);
        progressBar.setStyle(257);
        progressBar.setRange(0, 100);
        add(urlLabel);
        add(fileValue);
        add(hostLabel);
        add(hostValue);
        add(progressBar);
        super.setHeight(100);
    }

    
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        Dimension lsize = urlLabel.getMinimumSize();
        Dimension rsize = hostLabel.getMinimumSize();
        // Two label rows, 7 plus 7 pixels of spacing, the 20-pixel bar and the inset on both
        // sides; with label height 15 and inset 5 this is 74, so a requested height of 60 is
        // raised to 74 and y moves up by 14, keeping the bottom edge where it was.
        int minHeight = 2*lsize.height + 7 + 7 + 20 + 2*inset;
        if(height < minHeight)
            super.setBounds(x, y - (minHeight-height), width, minHeight);
      
        Rectangle rc = getBounds2();
        // Both value labels start after the wider caption plus 10 pixels, so the two rows line up.
        int width2 = Math.max(lsize.width, rsize.width) + 10;
        int height2 = lsize.height;
        urlLabel.setBounds(rc.x + 5, rc.y + 2, width2, height2);
        fileValue.setBounds(rc.x + 10 + width2, rc.y + 2, rc.width - 15 - width2, height2);
        hostLabel.setBounds(rc.x + 5, rc.y + 2 + height2 + 2, width2, height2);
        hostValue.setBounds(rc.x + 10 + width2, rc.y + 2 + height2 + 2, rc.width - 15 - width2, height2);
        // The bar is centred vertically in the space left below the two label rows and spans the
        // width minus 10 pixels on each side.
        progressBar.setBounds(rc.x + 10, rc.y + 12 + 2*height2 + (rc.height - 20 - 4 - 4 - 2*height2)/2, rc.width - 20, 20);
    }

    public final void onStart(URL url, int length) {
        // The labels show the path and host parts of the URL, and the bar restarts at zero for
        // each new load.
        fileValue.setText(url.getFile());
        hostValue.setText(url.getHost());
        progressBar.setValue(0);
    }
    
    public final void onProgress(int percentDone) {
        progressBar.setValue(percentDone);
    }
    
    /**
     * A finished load shows the bar as full.
     */
    public final void onFinish() {
        progressBar.setValue(100);
    }


}
