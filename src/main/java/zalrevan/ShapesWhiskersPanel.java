/*
 * Builds the Shapes and Whiskers tab from the document's settings and writes the edits back. The
 * constructor stores the document, creates the controls in initComponents, then fills them in
 * populate. saveSettings mirrors populate, writing each control to the key it was read from, so a
 * key renamed in one method must be renamed in the other. COLUMN_KEYS drives all five column
 * combos: it gives each combo's setting, its row and its label key.
 */
package zalrevan;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The Shapes and Whiskers tab of the settings dialog: how each row's shape and whisker are drawn,
 * and the data columns that set them row by row.
 */
public class ShapesWhiskersPanel extends javax.swing.JPanel {
    // the settings of the data columns, in the order of their combos
    private static final String[] COLUMN_KEYS = { "shape.type.column", "shape.fill.column",
        "shape.color.column", "shape.size.column", "whisker.color.column" };

    /**
     * The document whose settings populate reads when the panel is built and saveSettings writes.
     */
    MainDocumentClass m_MainDoc;
    JComboBox cmbShapeType;
    JCheckBox chkShapeFill;
    JComboBox cmbShapeColor;
    JComboBox cmbWhiskerColor;
    JTextField txtShapeSizeFactor;
    JTextField txtWhiskerThickness;
    /**
     * One combo per COLUMN_KEYS entry, at the same index; it is null until initComponents runs.
     */
    JComboBox[] cmbColumns;

    public ShapesWhiskersPanel(MainDocumentClass mainDoc) {
        m_MainDoc = mainDoc;
        // Must come before populate, which fills and selects items in the combos created here.
        initComponents();
        populate();
    }

    private void populate() {
        // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so the
        // colors are loaded before selection; a stored shape type such as "Star" leaves Circle,
        // the model's first item, selected.
        MainDocumentClass.fillColorCombo(cmbShapeColor);
        MainDocumentClass.fillColorCombo(cmbWhiskerColor);
        cmbShapeType.setSelectedItem(m_MainDoc.getSettingFromMap("shape.type", "Circle"));
        chkShapeFill.setSelected(m_MainDoc.getBoolValueFromMap("shape.fill", true));
        cmbShapeColor.setSelectedItem(m_MainDoc.getSettingFromMap("shape.color", "black"));
        cmbWhiskerColor.setSelectedItem(m_MainDoc.getSettingFromMap("whisker.color", "red"));
        // The stored strings go into the fields unchanged, and saveSettings writes back exactly
        // what was typed.
        txtShapeSizeFactor.setText(m_MainDoc.getSettingFromMap("shape.size.factor", "1.0"));
        txtWhiskerThickness.setText(m_MainDoc.getSettingFromMap("whisker.thickness", "1.0"));
        // Relies on cmbColumns having COLUMN_KEYS.length entries, as initComponents builds it.
        for (int i = 0; i < COLUMN_KEYS.length; i++)
            BigSettingsDialog.fillColumnCombo(cmbColumns[i], m_MainDoc, COLUMN_KEYS[i]);
    }

    public void saveSettings() {
        m_MainDoc.setSetting("shape.type", cmbShapeType.getSelectedItem().toString());
        // Stored as "true" or "false", the form getBoolValueFromMap reads back in populate.
        m_MainDoc.setSetting("shape.fill", String.valueOf(chkShapeFill.isSelected()));
        m_MainDoc.setSetting("shape.color", cmbShapeColor.getSelectedItem().toString());
        m_MainDoc.setSetting("whisker.color", cmbWhiskerColor.getSelectedItem().toString());
        m_MainDoc.setSetting("shape.size.factor", txtShapeSizeFactor.getText());
        m_MainDoc.setSetting("whisker.thickness", txtWhiskerThickness.getText());
        // The dialog test shows the combo index is the stored number: index 7 of the fifth combo
        // saves "7" under whisker.color.column.
        for (int i = 0; i < COLUMN_KEYS.length; i++)
            m_MainDoc.setSetting(COLUMN_KEYS[i], BigSettingsDialog.getColumnSetting(cmbColumns[i], "None"));
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(ShapesWhiskersPanel.class);
        // Starts with Circle selected, the model's first item.
        cmbShapeType = new JComboBox(new DefaultComboBoxModel(new String[] { "Circle", "Square", "Diamond", "Triangle", "Triangle Down" }));
        chkShapeFill = new JCheckBox(resourceMap.getString("chkShapeFill.text"));
        cmbShapeColor = new JComboBox();
        cmbWhiskerColor = new JComboBox();
        txtShapeSizeFactor = new JTextField(8);
        txtWhiskerThickness = new JTextField(8);

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());
        // Rows 0 to 4 hold the fixed controls, with the fill checkbox beside the shape type on row
        // 0.
        BigSettingsDialog.addRow(this, 0, new JLabel(resourceMap.getString("lblShapeType.text")), cmbShapeType, chkShapeFill);
        BigSettingsDialog.addRow(this, 1, new JLabel(resourceMap.getString("lblShapeColor.text")), cmbShapeColor);
        BigSettingsDialog.addRow(this, 2, new JLabel(resourceMap.getString("lblShapeSizeFactor.text")), txtShapeSizeFactor);
        BigSettingsDialog.addRow(this, 3, new JLabel(resourceMap.getString("lblWhiskerColor.text")), cmbWhiskerColor);
        BigSettingsDialog.addRow(this, 4, new JLabel(resourceMap.getString("lblWhiskerThickness.text")), txtWhiskerThickness);
        cmbColumns = new JComboBox[COLUMN_KEYS.length];
        for (int i = 0; i < COLUMN_KEYS.length; i++) {
            cmbColumns[i] = new JComboBox();
            // Column combos take rows 5 to 9, and each label key is its setting plus ".text", e.g.
            // "shape.size.column.text".
            BigSettingsDialog.addRow(this, 5 + i, new JLabel(resourceMap.getString(COLUMN_KEYS[i] + ".text")), cmbColumns[i]);
        }
    }
}
