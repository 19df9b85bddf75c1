package zalrevan;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Settings - Edit Settings: all settings as editable "name<TAB>value" lines.
 */
public class EditSettingsDialog extends JDialog
{
    private MainDocumentClass m_MainDoc;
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
            text.append(it.next()).append("\n");
        }
        txtSettings.setText(text.toString());
        txtSettings.setCaretPosition(0);
    }

    private void initComponents()
    {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(EditSettingsDialog.class);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        setName("EditSettingsDialog"); // NOI18N
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        txtSettings = new JTextArea(25, 60);
        txtSettings.setTabSize(28);
        btnOK = new JButton(resourceMap.getString("btnOK.text"));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        btnCancel = new JButton(resourceMap.getString("btnCancel.text"));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(btnOK);
        buttonPanel.add(btnCancel);

        getContentPane().add(new JLabel(resourceMap.getString("lblInstructions.text")), "North");
        getContentPane().add(new JScrollPane(txtSettings), "Center");
        getContentPane().add(buttonPanel, "South");
        pack();
    }

    private void btnOKActionPerformed(ActionEvent evt)
    {
        // setSettings drops the lines without a tab
        m_MainDoc.setSettings(Arrays.asList(txtSettings.getText().split("\n")));
        m_SaveSettings = m_MainDoc.saveSettingsFile(null);
        dispose();
    }
}
