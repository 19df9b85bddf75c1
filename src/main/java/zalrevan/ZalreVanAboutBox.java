/*
 * Shows a modal, fixed-size dialog with the application's title, version, vendor, homepage and
 * description, closed by a single button. The values come from the application's resource map and
 * their captions from this class's own map. initComponents builds the layout and creates
 * closeButton; only after that can the constructor make it the default button, so Enter closes the
 * box.
 */
package zalrevan;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The Help - About box: the application's title, version, vendor, homepage and description.
 */
public class ZalreVanAboutBox extends JDialog
{
    public ZalreVanAboutBox(JFrame parent)
    {
        super(parent);
        initComponents();
        getRootPane().setDefaultButton(closeButton);
    }

    private void initComponents()
    {
        // appMap holds the Application.* keys of the whole application, while resourceMap holds
        // the captions keyed for this dialog.
        ResourceMap appMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap();
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(ZalreVanAboutBox.class);
        // Two columns with any number of rows, filled left to right: each caption is followed by
        // its value, so a new entry means adding a pair.
        JPanel infoPanel = new JPanel(new GridLayout(0, 2, 10, 4));
        JPanel buttonPanel = new JPanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setModal(true);
        setName("aboutBox"); // NOI18N
        setTitle(resourceMap.getString("title"));
        setResizable(false);

        JLabel appTitleLabel = new JLabel(appMap.getString("Application.title"));
        // Bold and 4 points larger, keeping any style the font already had; a 12-point plain label
        // becomes 16-point bold.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD,
                appTitleLabel.getFont().getSize() + 4));
        infoPanel.add(appTitleLabel);
        // Fills the title row's second cell so the captions and values below stay in their
        // columns.
        infoPanel.add(new JLabel());
        infoPanel.add(new JLabel(resourceMap.getString("versionLabel.text")));
        infoPanel.add(new JLabel(appMap.getString("Application.version")));
        infoPanel.add(new JLabel(resourceMap.getString("vendorLabel.text")));
        infoPanel.add(new JLabel(appMap.getString("Application.vendor")));
        infoPanel.add(new JLabel(resourceMap.getString("homepageLabel.text")));
        infoPanel.add(new JLabel(appMap.getString("Application.homepage")));
        infoPanel.add(new JLabel(resourceMap.getString("descriptionLabel.text")));
        infoPanel.add(new JLabel(appMap.getString("Application.description")));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        closeButton = new JButton(resourceMap.getString("closeButton.text"));
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Disposes rather than hides, as DISPOSE_ON_CLOSE does for the window's close box.
                dispose();
            }
        });
        buttonPanel.add(closeButton);

        getContentPane().add(infoPanel, "Center");
        getContentPane().add(buttonPanel, "South");
        // Sizes the dialog to its content; with setResizable(false) that size is final.
        pack();
    }

    private JButton closeButton;
}
