/*
 * Edits the settings for two reference lines in a Swing panel: whether each line is on, and its
 * value, colour, thickness and line type. The constructor builds the controls, then populate
 * copies each stored setting (or its default from MainDocumentClass) into them. saveSettings
 * writes every control back under the same keys, so the two methods must keep the same key names.
 * enableControls runs on load and on each checkbox click, greying out a line's fields while its
 * checkbox is clear.
 */
package zalrevan;

public class ReferenceLinesPanel extends javax.swing.JPanel {
    /**
     * Settings store shared by populate (reads through getSettingFromMap with a fallback default)
     * and saveSettings (writes through setSetting).
     */
    MainDocumentClass m_MainDoc;
    /** Creates new form ReferenceLinesPanel */
    public ReferenceLinesPanel(MainDocumentClass mainDoc) {
        // The document is stored first because populate reads from it. initComponents must run
        // before populate, since populate writes into components that are still null until
        // initComponents creates them.
        m_MainDoc = mainDoc;
        initComponents();
        populate();
    }

    /**
     * Fills the colour lists before choosing an entry in them, because setSelectedItem on a
     * non-editable JComboBox leaves the selection unchanged when the item is not in the list. A
     * stored colour therefore has to match one of the fillColorCombo entries exactly, or the combo
     * keeps whatever it had selected before.
     */
    private void populate(){
        MainDocumentClass.fillColorCombo(cmbRef1Color);
        MainDocumentClass.fillColorCombo(cmbRef2Color);
        // The enabled flag is lower-cased and compared to "true", so "True" or "TRUE" ticks the
        // box, and any other text, such as "yes", leaves it clear.
        String tmpStr = m_MainDoc.getSettingFromMap("ref.line.enabled", MainDocumentClass.DEFAULT_REF_LINE_ENABLED).toLowerCase();
        chkRef1Enabled.setSelected(tmpStr.equals("true"));
        tmpStr = m_MainDoc.getSettingFromMap("ref.line2.enabled", MainDocumentClass.DEFAULT_REF_LINE2_ENABLED).toLowerCase();
        chkRef2Enabled.setSelected(tmpStr.equals("true"));
        // Numeric defaults are turned into strings so one lookup signature covers every key. The
        // text goes into the field as stored, with no parsing.
        tmpStr = m_MainDoc.getSettingFromMap("ref.line.value", String.valueOf(MainDocumentClass.DEFAULT_REF_LINE_VALUE));
        txtRef1Value.setText(tmpStr);
        tmpStr = m_MainDoc.getSettingFromMap("ref.line2.value", String.valueOf(MainDocumentClass.DEFAULT_REF_LINE2_VALUE));
        txtRef2Value.setText(tmpStr);
        tmpStr = m_MainDoc.getSettingFromMap("ref.line.color", MainDocumentClass.DEFAULT_REF_LINE_COLOR);
        cmbRef1Color.setSelectedItem(tmpStr);
        tmpStr = m_MainDoc.getSettingFromMap("ref.line2.color", MainDocumentClass.DEFAULT_REF_LINE2_COLOR);
        cmbRef2Color.setSelectedItem(tmpStr);
        tmpStr = m_MainDoc.getSettingFromMap("ref.line.thickness", String.valueOf(MainDocumentClass.DEFAULT_REF_LINE_THICKNESS));
        txtRef1Thickness.setText(tmpStr);
        tmpStr = m_MainDoc.getSettingFromMap("ref.line2.thickness", String.valueOf(MainDocumentClass.DEFAULT_REF_LINE2_THICKNESS));
        txtRef2Thickness.setText(tmpStr);
        // Line types are lower-cased because the type lists hold only lower-case entries
        // ("dashed", "dotted", "solid"). A stored "Solid" becomes "solid" and is selected; an
        // unknown type leaves the selection as it was.
        tmpStr = m_MainDoc.getSettingFromMap("ref.line.type", MainDocumentClass.DEFAULT_REF_LINE_TYPE).toLowerCase();
        cmbRef1LineType.setSelectedItem(tmpStr);
        tmpStr = m_MainDoc.getSettingFromMap("ref.line2.type", MainDocumentClass.DEFAULT_REF_LINE2_TYPE).toLowerCase();
        cmbRef2LineType.setSelectedItem(tmpStr);

        // Runs after both checkboxes are set, so on first display the controls already match the
        // loaded enabled flags.
        enableControls();
    }
    /**
     * Writes all ten keys each time, including the fields of a line whose checkbox is clear.
     * Disabled controls still hold their values, so a switched-off line keeps its last value,
     * colour, thickness and type. Text fields are stored as typed, and each combo must have a
     * selected item for toString to be called on it.
     */
    public void saveSettings(){
        // String.valueOf on the checkbox state gives "true" or "false", which populate's
        // comparison reads back.
        String tmpStr = String.valueOf(chkRef1Enabled.isSelected());
        m_MainDoc.setSetting("ref.line.enabled", tmpStr);
        tmpStr = String.valueOf(chkRef2Enabled.isSelected());
        m_MainDoc.setSetting("ref.line2.enabled", tmpStr);
        m_MainDoc.setSetting("ref.line.value", txtRef1Value.getText());
        m_MainDoc.setSetting("ref.line2.value", txtRef2Value.getText());
        m_MainDoc.setSetting("ref.line.color", cmbRef1Color.getSelectedItem().toString());
        m_MainDoc.setSetting("ref.line2.color", cmbRef2Color.getSelectedItem().toString());
        m_MainDoc.setSetting("ref.line.thickness", txtRef1Thickness.getText());
        m_MainDoc.setSetting("ref.line2.thickness", txtRef2Thickness.getText());
        m_MainDoc.setSetting("ref.line.type", cmbRef1LineType.getSelectedItem().toString());
        m_MainDoc.setSetting("ref.line2.type", cmbRef2LineType.getSelectedItem().toString());

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Layout is a six-column GridBagLayout: row 0 holds the column headings, row 1 line one
        // and row 2 line two. Column 0 holds the row labels, then come enabled, value, colour,
        // thickness and type.
        jComboBox2 = new javax.swing.JComboBox();
        lblRefLine1 = new javax.swing.JLabel();
        lblRefLine2 = new javax.swing.JLabel();
        lblEnabled = new javax.swing.JLabel();
        lblValue = new javax.swing.JLabel();
        lblColor = new javax.swing.JLabel();
        lblThickness = new javax.swing.JLabel();
        lblType = new javax.swing.JLabel();
        chkRef1Enabled = new javax.swing.JCheckBox();
        chkRef2Enabled = new javax.swing.JCheckBox();
        txtRef1Value = new javax.swing.JTextField();
        txtRef2Value = new javax.swing.JTextField();
        cmbRef1Color = new javax.swing.JComboBox();
        cmbRef2Color = new javax.swing.JComboBox();
        txtRef1Thickness = new javax.swing.JTextField();
        txtRef2Thickness = new javax.swing.JTextField();
        cmbRef1LineType = new javax.swing.JComboBox();
        cmbRef2LineType = new javax.swing.JComboBox();

        jComboBox2.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox2.setName("jComboBox2");

        setName("Form");
        setLayout(new java.awt.GridBagLayout());

        // Label text and the starting text of the value and thickness fields come from the panel's
        // resource map. populate then replaces the field text with the stored settings.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(zalrevan.ZalreVanApp.class).getContext().getResourceMap(ReferenceLinesPanel.class);
        lblRefLine1.setText(resourceMap.getString("lblRefLine1.text")); // NOI18N
        lblRefLine1.setName("lblRefLine1"); // NOI18N
        // Each component gets a fresh GridBagConstraints, so no setting from one component carries
        // over to the next.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        // The vertical insets on the row labels are meant to line up with the insets of the
        // controls in the same row.
        gridBagConstraints.insets = new java.awt.Insets(7, 0, 8, 0);
        add(lblRefLine1, gridBagConstraints);

        lblRefLine2.setText(resourceMap.getString("lblRefLine2.text")); // NOI18N
        lblRefLine2.setName("lblRefLine2"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 0, 8, 0);
        add(lblRefLine2, gridBagConstraints);

        lblEnabled.setText(resourceMap.getString("lblEnabled.text")); // NOI18N
        lblEnabled.setName("lblEnabled"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        add(lblEnabled, gridBagConstraints);

        lblValue.setText(resourceMap.getString("lblValue.text")); // NOI18N
        lblValue.setName("lblValue"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        add(lblValue, gridBagConstraints);

        lblColor.setText(resourceMap.getString("lblColor.text")); // NOI18N
        lblColor.setName("lblColor"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridx and gridy keep their RELATIVE defaults here, so the label goes right after the
        // previous component in the same row. lblValue sits at (2,0), so lblColor lands at (3,0),
        // and lblThickness and lblType follow at (4,0) and (5,0), above the colour, thickness and
        // type columns.
        gridBagConstraints.weightx = 1.0;
        add(lblColor, gridBagConstraints);

        lblThickness.setText(resourceMap.getString("lblThickness.text")); // NOI18N
        lblThickness.setName("lblThickness"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        add(lblThickness, gridBagConstraints);

        lblType.setText(resourceMap.getString("lblType.text")); // NOI18N
        lblType.setName("lblType"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        add(lblType, gridBagConstraints);

        chkRef1Enabled.setText(resourceMap.getString("chkRef1Enabled.text")); // NOI18N
        chkRef1Enabled.setName("chkRef1Enabled"); // NOI18N
        // Toggling the checkbox re-runs enableControls, so line one's fields switch on or off at
        // once.
        chkRef1Enabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkRef1EnabledActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // The checkbox has no fill and no weightx, so it keeps its preferred size and takes no
        // share of any extra width.
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 7, 5);
        add(chkRef1Enabled, gridBagConstraints);

        chkRef2Enabled.setText(resourceMap.getString("chkRef2Enabled.text")); // NOI18N
        chkRef2Enabled.setName("chkRef2Enabled"); // NOI18N
        chkRef2Enabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkRef2EnabledActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 7, 5);
        add(chkRef2Enabled, gridBagConstraints);

        txtRef1Value.setText(resourceMap.getString("txtRef1Value.text")); // NOI18N
        txtRef1Value.setName("txtRef1Value"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // HORIZONTAL fill together with weightx 1.0 lets the field stretch across its share of any
        // extra panel width.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 7, 5);
        add(txtRef1Value, gridBagConstraints);

        txtRef2Value.setText(resourceMap.getString("txtRef2Value.text")); // NOI18N
        txtRef2Value.setName("txtRef2Value"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 7, 5);
        add(txtRef2Value, gridBagConstraints);

        // No model is set here; populate fills the list through fillColorCombo.
        cmbRef1Color.setName("cmbRef1Color"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 7, 5);
        add(cmbRef1Color, gridBagConstraints);

        cmbRef2Color.setName("cmbRef2Color"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 7, 5);
        add(cmbRef2Color, gridBagConstraints);

        txtRef1Thickness.setText(resourceMap.getString("txtRef1Thickness.text")); // NOI18N
        txtRef1Thickness.setName("txtRef1Thickness"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 7, 5);
        add(txtRef1Thickness, gridBagConstraints);

        txtRef2Thickness.setText(resourceMap.getString("txtRef2Thickness.text")); // NOI18N
        txtRef2Thickness.setName("txtRef2Thickness"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 7, 5);
        add(txtRef2Thickness, gridBagConstraints);

        // These entries are the only line types this combo can hold, which is why populate
        // lower-cases the stored type before selecting it.
        cmbRef1LineType.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "dashed", "dotted", "solid" }));
        cmbRef1LineType.setName("cmbRef1LineType"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 7, 5);
        add(cmbRef1LineType, gridBagConstraints);

        // Line two's list has a fourth entry made of a single space, so saveSettings can store
        // that text for ref.line2.type.
        cmbRef2LineType.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "dashed", "dotted", "solid", " " }));
        cmbRef2LineType.setName("cmbRef2LineType"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 5, 7, 5);
        add(cmbRef2LineType, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void chkRef1EnabledActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkRef1EnabledActionPerformed
        enableControls();
    }//GEN-LAST:event_chkRef1EnabledActionPerformed

    private void chkRef2EnabledActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkRef2EnabledActionPerformed
        enableControls();
    }//GEN-LAST:event_chkRef2EnabledActionPerformed

    /**
     * Sets the enabled state of each line's four editable controls from that line's checkbox
     * alone, so the two lines never affect each other. The checkboxes themselves are never
     * disabled, so a line can always be switched back on.
     */
    private void enableControls(){
        boolean ref1Enabled = chkRef1Enabled.isSelected();
        boolean ref2Enabled = chkRef2Enabled.isSelected();
        cmbRef1Color.setEnabled(ref1Enabled);
        cmbRef2Color.setEnabled(ref2Enabled);
        cmbRef1LineType.setEnabled(ref1Enabled);
        cmbRef2LineType.setEnabled(ref2Enabled);
        txtRef1Thickness.setEnabled(ref1Enabled);
        txtRef2Thickness.setEnabled(ref2Enabled);
        txtRef1Value.setEnabled(ref1Enabled);
        txtRef2Value.setEnabled(ref2Enabled);
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkRef1Enabled;
    /**
     * Fields are created in initComponents. They are read by populate, saveSettings and
     * enableControls, so they must not be used before the constructor has run initComponents.
     */
    private javax.swing.JCheckBox chkRef2Enabled;
    private javax.swing.JComboBox cmbRef1Color;
    private javax.swing.JComboBox cmbRef1LineType;
    private javax.swing.JComboBox cmbRef2Color;
    private javax.swing.JComboBox cmbRef2LineType;
    private javax.swing.JComboBox jComboBox2;
    private javax.swing.JLabel lblColor;
    private javax.swing.JLabel lblEnabled;
    private javax.swing.JLabel lblRefLine1;
    private javax.swing.JLabel lblRefLine2;
    private javax.swing.JLabel lblThickness;
    private javax.swing.JLabel lblType;
    private javax.swing.JLabel lblValue;
    private javax.swing.JTextField txtRef1Thickness;
    private javax.swing.JTextField txtRef1Value;
    private javax.swing.JTextField txtRef2Thickness;
    private javax.swing.JTextField txtRef2Value;
    // End of variables declaration//GEN-END:variables

}
