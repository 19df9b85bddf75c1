/*
 * Shows each entry that getSettings yields as one line of free text. On OK the text is split into
 * lines, handed to setSettings, and the settings file is written. After the dialog closes, the
 * caller reads getSaveSettings to learn what that write returned. Cancel or closing the window
 * leaves the flag false and the settings untouched.
 */
package zalrevan;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Settings - Edit Settings: all settings as editable "name<TAB>value" lines.
 */
public class EditSettingsDialog extends JDialog implements ActionListener
{
    private MainDocumentClass m_MainDoc;
    /**
     * Holds what saveSettingsFile returned; it stays false unless OK was pressed.
     */
    private boolean m_SaveSettings;

    JTextArea txtSettings;
    JButton btnOK;
    JButton btnCancel;

    public EditSettingsDialog(Frame owner, String title, Dialog.ModalityType modalityType, MainDocumentClass mainDoc)
    {
        super(owner, title, modalityType);
        m_MainDoc = mainDoc;
        m_SaveSettings = false;
        initComponents();
        populate();
    }

    public boolean getSaveSettings()
    {
        return m_SaveSettings;
    }

    private void populate()
    {
        StringBuilder text = new StringBuilder();
        Iterator it = m_MainDoc.getSettings().iterator();
        while (it.hasNext())
        {
            // Each entry is added through its toString with a trailing newline, so the text always
            // ends in a newline when there is at least one setting.
            text.append(it.next()).append("\n");
        }
        txtSettings.setText(text.toString());
        // Shows the first line, not wherever setText left the caret.
        txtSettings.setCaretPosition(0);
    }

    private void initComponents()
    {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(EditSettingsDialog.class);

        setName("EditSettingsDialog"); // NOI18N
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        txtSettings = new JTextArea(25, 60);
        // A tab stop of 28 columns puts each value in a common column after names shorter than
        // that width.
        txtSettings.setTabSize(28);
        btnOK = new JButton(resourceMap.getString("btnOK.text"));
        btnCancel = new JButton(resourceMap.getString("btnCancel.text"));

        getContentPane().add(new JLabel(resourceMap.getString("lblInstructions.text")), "North");
        getContentPane().add(new JScrollPane(txtSettings), "Center");
        BigSettingsDialog.addOKCancelButtons(this, btnOK, btnCancel, this);
        pack();
    }

    // OK replaces the settings with the lines and saves them, Cancel changes nothing
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == btnOK)
        {
            // setSettings drops the lines without a tab
            m_MainDoc.setSettings(Arrays.asList(txtSettings.getText().split("\n")));
            // Written straight away, so an OK with unchanged text still rewrites the file.
            m_SaveSettings = m_MainDoc.saveSettingsFile(null);
        }
        dispose();
    }
}
