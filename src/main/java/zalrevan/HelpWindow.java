/*
 * Shows an HTML help page in a fixed-size, screen-centred window whose links open inside the same
 * pane. The constructor first looks for the help file as given and then under the directory
 * LocatorClass derives. It loads the page and checks that directory for contents_help.htm. It then
 * builds the button bar, sizes and centres the frame and shows it. In show-once mode a checkbox
 * takes the place of the Contents button, and closing with it ticked creates a marker file that
 * isHideFlagSet reports, so callers can decide not to show the window again.
 */
package zalrevan;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpWindow extends JFrame implements ActionListener
{
    /**
     * Fixed frame size in pixels, used by calculateLocation both to size the frame and to centre
     * it.
     */
    private final int WIDTH=650;
    private final int HEIGHT=425;
    /**
     * Only whether this file exists in the application directory matters; its contents are never
     * read.
     */
    final static String HIDE_FLAG_FILENAME = "HideFirstWindow.txt";
    private JEditorPane m_EditorPane;
    private URL m_HelpURL;
    /**
     * Target of the Contents button; it falls back to m_HelpURL when no contents page can be used.
     */
    private URL m_ContentsURL;
    private boolean m_ShowOnceFlag;
    private JCheckBox m_ShowCheckbox;
    /**
     * Read by addButtons, so it must be settled before addButtons runs in the constructor.
     */
    private boolean m_ShowContentsButton;

    public HelpWindow(String title, String filename)
    {
        // Normal help mode: Contents button when available, no checkbox.
        this(title, filename, false);
    }

    public HelpWindow(String title, String filename, boolean showCheckbox)
    {
        super(title);
        
        LocatorClass locator;
        
        locator = new LocatorClass();
        m_ShowOnceFlag = showCheckbox;
        m_ShowContentsButton = false;
        
        File tmpFile = new File(filename);
        // If the name does not resolve against the working directory, it is retried under the
        // directory derived from the class location.
        if(tmpFile.exists() == false)
        {
            tmpFile = new File(locator.pathString + "/" + filename);
        }
        if(tmpFile.exists())
        {
            try 
            {
                m_HelpURL = tmpFile.toURL();
            } 
            catch (Exception e) 
            {
                // A failed conversion is only reported in a dialog, so construction goes on.
                JOptionPane.showMessageDialog(null, "Exception thrown: " + e.getMessage());
            }
        }
        else
        {
            JOptionPane.showMessageDialog(null, "Help file not found: " + filename);
        }

        //create editor window
        m_EditorPane = new JEditorPane();
        // JEditorPane fires hyperlink events only while it is not editable, so the listener below
        // depends on this.
        m_EditorPane.setEditable(false);
        try 
        {
            m_EditorPane.setPage(m_HelpURL);
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        //add hyperlink listener
        m_EditorPane.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent ev) 
            {
                try
                {
                    // Only clicks navigate; hover ENTERED and EXITED events are ignored.
                    if(ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
                    {
                        m_EditorPane.setPage(ev.getURL());
                    }
                }
                catch(IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        );
        
        //check if contents file exists
        tmpFile = new File(locator.pathString + "/" + "contents_help.htm");
        // The Contents button is offered only when this page exists in the application directory.
        if(tmpFile.exists())
        {
            try
            {
                m_ContentsURL = tmpFile.toURL();
                m_ShowContentsButton = true;
            }
            catch(Exception e)
            {
                m_ContentsURL = m_HelpURL;
            }
        }
        else
        {
            m_ContentsURL = m_HelpURL;
        }
        
        //add content pane with the buttons
        getContentPane().add(new JScrollPane(m_EditorPane));
        // Runs after m_ShowOnceFlag and m_ShowContentsButton are set, because it picks the
        // controls from them.
        addButtons();
        
        // Disposes only this frame rather than ending the application, which also applies to the
        // synthetic closing event sent by the Close button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        calculateLocation();
        
        setVisible(true);
        
        //set application icon
        Image image = Toolkit.getDefaultToolkit().getImage(locator.pathString + "/GRAPH05.GIF");
        if (image != null)
        {
            this.setIconImage(image);
        }
    }
    
    /**
     * The checkbox also reports here, but its command is its label, which matches neither branch,
     * so ticking it has no effect until Close.
     */
    public void actionPerformed(ActionEvent e)
    {
        String strAction;

        strAction = e.getActionCommand();

        try
        {
            if(strAction == "Contents")
            {
                m_EditorPane.getPage();
                m_EditorPane.setPage(m_ContentsURL);
            }
            if(strAction == "Close")
            {
                //if always show is OFF, create the hide flag file
                if(m_ShowOnceFlag && m_ShowCheckbox.isSelected())
                {
                    LocatorClass locator = new LocatorClass();
                    File tmpFile = new File(locator.pathString + "/" + HIDE_FLAG_FILENAME);
                    
                    try
                    {
                        // createNewFile leaves an existing file alone, and errors are swallowed so
                        // the window still closes.
                        tmpFile.createNewFile();
                    }
                    catch(Exception ex){}
                }
                // Dispatches the same event a title-bar close would, so DISPOSE_ON_CLOSE and any
                // window listeners apply.
                processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fills the bottom panel with the checkbox or the Contents button (or neither), followed by
     * Close.
     */
    private void addButtons()
    {
        JButton btncontents;
        JButton btnclose;
        JPanel panebuttons;
        
        btncontents = null;
        btnclose = null;
        m_ShowCheckbox = null;
        
        //add the "Don't show again" checkbox or the "Contents" button depending
        // on the "show once" flag
        if(m_ShowOnceFlag)
        {
            m_ShowCheckbox = new JCheckBox("Don't show this screen again");
            //add the listener
            m_ShowCheckbox.addActionListener(this);
        }
        else
        {
            if(m_ShowContentsButton)
            {
                btncontents = new JButton("Contents");
                //add the listener
                btncontents.addActionListener(this);
            }
        }
        
        //add the close button
        btnclose = new JButton("Close");
        //add the listener
        btnclose.addActionListener(this);
    
        //add panel with the buttons
        panebuttons = new JPanel();        
        if(m_ShowOnceFlag)
        {
            panebuttons.add(m_ShowCheckbox);
        }
        else
        {
            if(m_ShowContentsButton)
            {
                panebuttons.add(btncontents);
            }
        }      
        panebuttons.add(btnclose);
        
        //add the buttons at the bottom
        getContentPane().add(panebuttons, "South");        
    }
    
    private void calculateLocation()
    {
        int locationx, locationy;
        Dimension screendim;

        //set the dimensions
        screendim = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension(WIDTH, HEIGHT));
        
        //calculate location
        locationx = (screendim.width - WIDTH) / 2;
        locationy = (screendim.height - HEIGHT) / 2;
        
        setLocation(locationx, locationy);
    }
    
    /**
     * Static, so it can be checked before any window is built; returns true once a Close with the
     * box ticked has created the marker file.
     */
    public static boolean isHideFlagSet()
    {
        LocatorClass locator;
        locator = new LocatorClass();
                    
        String filename = locator.pathString + "/" + HelpWindow.HIDE_FLAG_FILENAME;
        File tmpFile = new File(filename);
        
        return tmpFile.exists();
    }
    
    public static void main(String[] args)
    {
    }    
}
