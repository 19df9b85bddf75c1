/*
 * Builds a grid with one row per description column, up to five, plus two font rows, and fills
 * every control from the main document's settings map. The controls are written back only when
 * saveSettings is called. Settings keys are numbered from one, so array slot i uses keys ending in
 * i+1. The number-of-columns combo decides both which rows can be edited and how many rows are
 * saved; rows past that count keep their controls, but their keys are left as they were in the
 * map. Source columns go through the BigSettingsDialog helpers, which turn combo positions into
 * one-based column numbers.
 */
package zalrevan;

import java.awt.GraphicsEnvironment;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The Description Columns tab of the settings dialog: the columns shown left of the plot,
 * their headers, widths and alignment, and the fonts of the descriptions and the headers.
 */
public class DescriptionColumnsPanel extends javax.swing.JPanel {
    /**
     * Sets the length of every per-column array and the number of column rows (grid rows 2 to 6).
     * The font rows sit at fixed rows 7 to 9, and the count combo offers "1" to "5", so both must
     * move with this value.
     */
    private static final int MAX_COLUMNS = 5;
    /**
     * Offered as choices only; the style combos are editable, so any typed text is kept too.
     */
    private static final String[] FONT_STYLES = { "Normal", "Bold", "Italic", "Bold,Italic" };

    MainDocumentClass m_MainDoc;
    JComboBox cmbNumColumns;
    JComboBox[] cmbColumnIndex = new JComboBox[MAX_COLUMNS];
    JTextField[] txtColumnHeader = new JTextField[MAX_COLUMNS];
    JTextField[] txtColumnWidth = new JTextField[MAX_COLUMNS];
    JComboBox[] cmbColumnAlign = new JComboBox[MAX_COLUMNS];
    JTextField[] txtHeaderRotate = new JTextField[MAX_COLUMNS];
    JComboBox cmbDescFontName;
    JTextField txtDescFontSize;
    JComboBox cmbDescFontStyle;
    JComboBox cmbHeaderFontName;
    JTextField txtHeaderFontSize;
    JComboBox cmbHeaderFontStyle;

    public DescriptionColumnsPanel(MainDocumentClass mainDoc) {
        m_MainDoc = mainDoc;
        initComponents();
        populate();
    }

    private void populate() {
        // The stored value is matched as text against the items "1" to "5"; the default is "1".
        cmbNumColumns.setSelectedItem(m_MainDoc.getSettingFromMap("num.desc.columns", "1"));
        for (int i = 0; i < MAX_COLUMNS; i++) {
            // A missing or non-numeric index setting selects "None".
            BigSettingsDialog.fillColumnCombo(cmbColumnIndex[i], m_MainDoc, "desc.column.index" + (i+1));
            // When no header is stored, the text "auto" is shown.
            txtColumnHeader[i].setText(m_MainDoc.getSettingFromMap("desc.column.header" + (i+1), "auto"));
            txtColumnWidth[i].setText(m_MainDoc.getSettingFromMap("desc.column.width" + (i+1),
                    String.valueOf(MainDocumentClass.DEFAULT_COLUMN_WIDTH)));
            cmbColumnAlign[i].setSelectedItem(m_MainDoc.getSettingFromMap("desc.column.align" + (i+1),
                    MainDocumentClass.DEFAULT_COLUMN_ALIGN));
            txtHeaderRotate[i].setText(m_MainDoc.getSettingFromMap("desc.column.header.rotate" + (i+1), "0"));
        }
        cmbDescFontName.setSelectedItem(m_MainDoc.getSettingFromMap("desc.font.name", MainDocumentClass.DEFAULT_DESC_FONT_NAME));
        txtDescFontSize.setText(m_MainDoc.getSettingFromMap("desc.font.size", String.valueOf(MainDocumentClass.DEFAULT_DESC_FONT_SIZE)));
        cmbDescFontStyle.setSelectedItem(m_MainDoc.getSettingFromMap("desc.font.style", MainDocumentClass.DEFAULT_DESC_FONT_STYLE));
        cmbHeaderFontName.setSelectedItem(m_MainDoc.getSettingFromMap("header.font.name", MainDocumentClass.DEFAULT_HEADER_FONT_NAME));
        txtHeaderFontSize.setText(m_MainDoc.getSettingFromMap("header.font.size", String.valueOf(MainDocumentClass.DEFAULT_HEADER_FONT_SIZE)));
        cmbHeaderFontStyle.setSelectedItem(m_MainDoc.getSettingFromMap("header.font.style", MainDocumentClass.DEFAULT_HEADER_FONT_STYLE));
        // Run once all controls are filled, so the rows' enabled state follows the stored count.
        enableControls();
    }

    public void saveSettings() {
        // The count combo is not editable and holds only digit strings, so this parse always has a
        // number to read. For example, choosing "3" writes keys 1 to 3, and keys 4 and 5 keep
        // whatever the map already held.
        int numColumns = Integer.parseInt(cmbNumColumns.getSelectedItem().toString());
        m_MainDoc.setSetting("num.desc.columns", String.valueOf(numColumns));
        for (int i = 0; i < numColumns; i++) {
            // "None" (combo position 0) is stored as DEFAULT_COLUMN_IDX_NONE; combo position 2 is
            // stored as "2".
            m_MainDoc.setSetting("desc.column.index" + (i+1),
                    BigSettingsDialog.getColumnSetting(cmbColumnIndex[i], String.valueOf(MainDocumentClass.DEFAULT_COLUMN_IDX_NONE)));
            m_MainDoc.setSetting("desc.column.header" + (i+1), txtColumnHeader[i].getText());
            // Width and angle are stored as typed, with no numeric check.
            m_MainDoc.setSetting("desc.column.width" + (i+1), txtColumnWidth[i].getText());
            m_MainDoc.setSetting("desc.column.align" + (i+1), cmbColumnAlign[i].getSelectedItem().toString());
            m_MainDoc.setSetting("desc.column.header.rotate" + (i+1), txtHeaderRotate[i].getText());
        }
        // The font combos are editable, so getSelectedItem returns whatever text the user typed,
        // even a name that is not in the list.
        m_MainDoc.setSetting("desc.font.name", cmbDescFontName.getSelectedItem().toString());
        m_MainDoc.setSetting("desc.font.size", txtDescFontSize.getText());
        m_MainDoc.setSetting("desc.font.style", cmbDescFontStyle.getSelectedItem().toString());
        m_MainDoc.setSetting("header.font.name", cmbHeaderFontName.getSelectedItem().toString());
        m_MainDoc.setSetting("header.font.size", txtHeaderFontSize.getText());
        m_MainDoc.setSetting("header.font.style", cmbHeaderFontStyle.getSelectedItem().toString());
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(DescriptionColumnsPanel.class);
        // Every font family on this machine, used to fill both font-name combos.
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        // These items must match MAX_COLUMNS, because enableControls and saveSettings index the
        // column arrays by the chosen count.
        cmbNumColumns = new JComboBox(new DefaultComboBoxModel(new String[] { "1", "2", "3", "4", "5" }));
        cmbNumColumns.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableControls();
            }
        });
        BigSettingsDialog.addRow(this, 0, new JLabel(resourceMap.getString("lblNumColumns.text")), cmbNumColumns);
        // Header labels for the column grid; each label lands in the grid column of the control
        // below it.
        BigSettingsDialog.addRow(this, 1, new JLabel(resourceMap.getString("lblColumn.text")),
                new JLabel(resourceMap.getString("lblColumnIndex.text")), new JLabel(resourceMap.getString("lblColumnHeader.text")),
                new JLabel(resourceMap.getString("lblColumnWidth.text")), new JLabel(resourceMap.getString("lblColumnAlign.text")),
                new JLabel(resourceMap.getString("lblHeaderRotate.text")));
        for (int i = 0; i < MAX_COLUMNS; i++) {
            cmbColumnIndex[i] = new JComboBox();
            txtColumnHeader[i] = new JTextField(12);
            txtColumnWidth[i] = new JTextField(4);
            cmbColumnAlign[i] = new JComboBox(new DefaultComboBoxModel(new String[] { "Left", "Center", "Right" }));
            txtHeaderRotate[i] = new JTextField(4);
            // Each column row goes at grid row 2+i, and its first cell shows the one-based column
            // number.
            BigSettingsDialog.addRow(this, 2 + i, new JLabel(String.valueOf(i+1)), cmbColumnIndex[i], txtColumnHeader[i],
                    txtColumnWidth[i], cmbColumnAlign[i], txtHeaderRotate[i]);
        }

        cmbDescFontName = new JComboBox(fontNames);
        cmbDescFontName.setEditable(true);
        txtDescFontSize = new JTextField(4);
        cmbDescFontStyle = new JComboBox(FONT_STYLES);
        cmbDescFontStyle.setEditable(true);
        cmbHeaderFontName = new JComboBox(fontNames);
        cmbHeaderFontName.setEditable(true);
        txtHeaderFontSize = new JTextField(4);
        cmbHeaderFontStyle = new JComboBox(FONT_STYLES);
        cmbHeaderFontStyle.setEditable(true);
        // The font block starts at row 7, just below the last column row at 2 + MAX_COLUMNS - 1.
        BigSettingsDialog.addRow(this, 7, new JLabel(resourceMap.getString("lblFont.text")),
                new JLabel(resourceMap.getString("lblFontName.text")), new JLabel(resourceMap.getString("lblFontSize.text")),
                new JLabel(resourceMap.getString("lblFontStyle.text")));
        BigSettingsDialog.addRow(this, 8, new JLabel(resourceMap.getString("lblDescFont.text")),
                cmbDescFontName, txtDescFontSize, cmbDescFontStyle);
        BigSettingsDialog.addRow(this, 9, new JLabel(resourceMap.getString("lblHeaderFont.text")),
                cmbHeaderFontName, txtHeaderFontSize, cmbHeaderFontStyle);
    }

    // only the chosen number of columns can be edited
    private void enableControls() {
        int numColumns = Integer.parseInt(cmbNumColumns.getSelectedItem().toString());
        for (int i = 0; i < MAX_COLUMNS; i++) {
            // For example, a count of 2 enables slots 0 and 1 (shown as 1 and 2) and disables
            // slots 2 to 4.
            boolean enabled = (i < numColumns);
            cmbColumnIndex[i].setEnabled(enabled);
            txtColumnHeader[i].setEnabled(enabled);
            txtColumnWidth[i].setEnabled(enabled);
            cmbColumnAlign[i].setEnabled(enabled);
            txtHeaderRotate[i].setEnabled(enabled);
        }
    }
}
