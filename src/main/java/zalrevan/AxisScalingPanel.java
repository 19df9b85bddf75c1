/*
 * Loads the x-axis scaling settings from the main document's settings map into two check boxes and
 * two text fields when the panel is built. They are written back as strings only when saveSettings
 * is called, so edits stay in the controls until then. The constructor must run initComponents
 * before populate, because populate writes into the controls that initComponents creates. While
 * the automatic check box is ticked, the minimum and maximum fields are disabled; this is applied
 * after the first fill and again on every click.
 */
package zalrevan;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The Axis Scaling tab of the settings dialog: automatic or fixed range, and a log or linear axis.
 */
public class AxisScalingPanel extends javax.swing.JPanel {
    /**
     * The shared settings holder, read once at construction and written only by saveSettings.
     */
    MainDocumentClass m_MainDoc;
    JCheckBox chkAutoScale;
    JCheckBox chkLogScale;
    JTextField txtMin;
    JTextField txtMax;

    public AxisScalingPanel(MainDocumentClass mainDoc) {
        m_MainDoc = mainDoc;
        initComponents();
        populate();
    }

    private void populate() {
        // Both check boxes come up ticked when their setting is missing from the map.
        chkAutoScale.setSelected(m_MainDoc.getBoolValueFromMap("xaxis.auto.scale", true));
        chkLogScale.setSelected(m_MainDoc.getBoolValueFromMap("xaxis.log", true));
        txtMin.setText(m_MainDoc.getSettingFromMap("xaxis.min", String.valueOf(MainDocumentClass.DEFAULT_X_AXIS_MIN)));
        txtMax.setText(m_MainDoc.getSettingFromMap("xaxis.max", String.valueOf(MainDocumentClass.DEFAULT_X_AXIS_MAX)));
        // setSelected on a check box does not fire its action listener, so the fields' enabled
        // state is set here to match the stored auto-scale value.
        enableControls();
    }

    public void saveSettings() {
        m_MainDoc.setSetting("xaxis.auto.scale", String.valueOf(chkAutoScale.isSelected()));
        m_MainDoc.setSetting("xaxis.log", String.valueOf(chkLogScale.isSelected()));
        // The text is stored exactly as typed, with no check that it is a number, and it is stored
        // even while the field is disabled.
        m_MainDoc.setSetting("xaxis.min", txtMin.getText());
        m_MainDoc.setSetting("xaxis.max", txtMax.getText());
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(AxisScalingPanel.class);
        chkAutoScale = new JCheckBox(resourceMap.getString("chkAutoScale.text"));
        chkLogScale = new JCheckBox(resourceMap.getString("chkLogScale.text"));
        txtMin = new JTextField(8);
        txtMax = new JTextField(8);
        // Keeps the two fields in step with the check box on each click.
        chkAutoScale.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableControls();
            }
        });

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());
        BigSettingsDialog.addRow(this, 0, chkAutoScale);
        BigSettingsDialog.addRow(this, 1, chkLogScale);
        BigSettingsDialog.addRow(this, 2, new JLabel(resourceMap.getString("lblMin.text")), txtMin);
        BigSettingsDialog.addRow(this, 3, new JLabel(resourceMap.getString("lblMax.text")), txtMax);
    }

    // the minimum and maximum apply only when the axis is not scaled automatically
    private void enableControls() {
        txtMin.setEnabled(!chkAutoScale.isSelected());
        txtMax.setEnabled(!chkAutoScale.isSelected());
    }
}
