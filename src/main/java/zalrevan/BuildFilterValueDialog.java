/*
 * Lists every value that getAllColumnValues gives for one column in a multi-select list, and
 * preselects those already named in the filter string passed in. On OK it rebuilds the filter
 * string from the selection, joined by "|". After the dialog closes, the owner reads getOKClicked
 * and getFilterStr. On Cancel or on closing the window, getOKClicked stays false and getFilterStr
 * returns the string that was given.
 */
package zalrevan;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Builds a filter value from the distinct values of a column: the chosen values joined by "|".
 */
public class BuildFilterValueDialog extends JDialog implements ActionListener
{
    /**
     * Set only by OK, so it tells the owner whether getFilterStr holds a new value.
     */
    private boolean m_OKClicked;
    private String m_FilterStr;

    JList lstValues;
    JButton btnOK;
    JButton btnCancel;

    public BuildFilterValueDialog(JDialog owner, String title, Dialog.ModalityType modalityType,
            MainDocumentClass mainDoc, int column, String filterStr)
    {
        super(owner, title, modalityType);
        m_OKClicked = false;
        // Kept so that Cancel returns the caller's string unchanged.
        m_FilterStr = filterStr;
        // The list must be filled here before selectValues runs, since that method walks the
        // list's model.
        initComponents(mainDoc.getAllColumnValues(column).toArray(new String[0]));
        selectValues(filterStr);
    }

    public boolean getOKClicked()
    {
        return m_OKClicked;
    }

    public String getFilterStr()
    {
        return m_FilterStr;
    }

    // chooses the values that the filter string already holds, compared without case
    private void selectValues(String filterStr)
    {
        // The split takes the regex "\\|" because a bare "|" is regex alternation. For example,
        // "A|b" becomes ["a", "b"], so list entries "a" and "B" are both selected.
        List<String> filterValues = Arrays.asList(filterStr.toLowerCase().split("\\|"));
        for (int i = 0; i < lstValues.getModel().getSize(); i++)
        {
            if (filterValues.contains(lstValues.getModel().getElementAt(i).toString().toLowerCase()))
                lstValues.addSelectionInterval(i, i);
        }
    }

    private void initComponents(String[] values)
    {
        ResourceMap resourceMap = Application.getInstance(ZalreVanApp.class).getContext().getResourceMap(BuildFilterValueDialog.class);

        setName("BuildFilterValueDialog"); // NOI18N
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        lstValues = new JList(values);
        lstValues.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstValues.setVisibleRowCount(15);
        btnOK = new JButton(resourceMap.getString("btnOK.text"));
        btnCancel = new JButton(resourceMap.getString("btnCancel.text"));

        getContentPane().add(new JLabel(resourceMap.getString("lblInstructions.text")), "North");
        getContentPane().add(new JScrollPane(lstValues), "Center");
        BigSettingsDialog.addOKCancelButtons(this, btnOK, btnCancel, this);
        pack();
    }

    // OK joins the chosen values with "|", Cancel leaves the filter string as it was
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == btnOK)
        {
            StringBuilder filterStr = new StringBuilder();
            // Values are joined in list order, not in the order they were clicked; with nothing
            // chosen the result is "", and OK is still recorded.
            for (Object value : lstValues.getSelectedValuesList())
            {
                if (filterStr.length() > 0)
                    filterStr.append("|");
                filterStr.append(value);
            }
            m_FilterStr = filterStr.toString();
            m_OKClicked = true;
        }
        dispose();
    }
}
