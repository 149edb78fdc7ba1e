/*
 * Provides a Swing screen for managing item attributes: a scrolling left column with one button
 * per attribute, read through DataLogicItems, and a right-hand form for the name, the multi-value
 * flag and a table of values. init must run before use, because it fetches the data bean, installs
 * the two-column table model and builds the first buttons. Clicking a button copies that attribute
 * into the form and into the working list values. The add-value, delete-row and checkbox handlers
 * edit that list and the form. Save either adds a new attribute, when currentAttribute is null, or
 * updates the selected one, then rebuilds the buttons.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.Attribute;
import com.telvozo.pos.ticket.AttributeValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Serves both as the bean from getBean and as the view from getComponent; both return this same
 * instance.
 */
public class AttributePanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Looked up in init; null before then, so loading or saving before init cannot reach the data
     * layer.
     */
    private DataLogicItems dlItems;
    private AppView m_App;
    /**
     * Working list shown in the table. initialise and loadAttribute replace it with a new list
     * rather than clearing it, and save hands it to the attribute.
     */
    private List<AttributeValue> values;
    /**
     * Holds the result of the last loadAttributes call; it is replaced on each reload.
     */
    private List<Attribute> attributes;
    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;
    /**
     * Two columns: the value text in column 0, and in column 1 the label of the delete button.
     */
    private DefaultTableModel modelValues;
    /**
     * Maps each attribute id to its button. It is used to reset highlight colours and to find an
     * attribute's new button after a reload.
     */
    private HashMap<Integer, JButton> btnsAttributes;
    /**
     * Null means the form describes a new attribute. This choice decides whether save adds or
     * updates.
     */
    private Attribute currentAttribute;
    
    /**
     * Creates new form AttributePanel
     */
    public AttributePanel() {
        // initComponents must come first, because it creates jPanelLeft, which receives the scroll
        // pane below.
        initComponents();
        
        this.flowpanel = new JFlowPanel();
        this.scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Only vertical scrolling is offered, and the vertical bar is widened to 30 pixels.
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scroll.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scroll.revalidate();
        scroll.repaint();
        flowpanel.setBackground(Color.white);
        flowpanel.setAlignmentY(JFlowPanel.CENTER_ALIGNMENT);
        jPanelLeft.add(scroll, BorderLayout.CENTER);
        jPanelLeft.validate();
        jPanelLeft.repaint();
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Nothing is reloaded on activation; the buttons are refreshed only by init, save and delete.
     */
    @Override
    public void activate() throws BasicException {
        
    }

    @Override
    public boolean deactivate() {
        // Leaving the panel is always allowed, even with unsaved form edits.
        return true;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        values = new ArrayList<>();
        modelValues = new DefaultTableModel();
        // Replaces the designer's four-column placeholder model with the two columns that
        // loadValues fills.
        String [] columns = { "Valeur",""};
        modelValues.setColumnIdentifiers(columns);
        jTableValues.setModel(modelValues);
        btnsAttributes = new HashMap<>();
         // A load failure is only logged, so the panel still opens, with no attribute buttons and
         // attributes left null.
         try {
             loadAttributes();
         } catch (BasicException ex) {
             Logger.getLogger(AttributePanel.class.getName()).log(Level.SEVERE, null, ex);
         }
        // initComponents added every form row while the checkbox starts unchecked, so the value
        // rows are hidden here to match it.
        hideValues();
    }
    
    /**
     * Returns the form to add mode, so the next save adds. setSelected(false) fires the checkbox
     * item listener only if the box was checked, and that hides the value rows. values gets a new
     * list, so a list already handed to a saved attribute is not changed by later edits.
     */
    private void initialise(){
        labelTitle.setText("Ajouter Attribut");
        currentAttribute = null;
        nameAttribute.setText("");
        hasManyValue.setSelected(false);
        attributeValue.setText("");
        values = new ArrayList<>();
        loadValues();
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
    
    
    /**
     * Re-reads every attribute and rebuilds the buttons from scratch. The map and the panel are
     * cleared first, so repeated calls do not pile up duplicate buttons. Each listener captures
     * its own attribute object, so a click always opens the instance from the latest load.
     */
    private void loadAttributes() throws BasicException {
        this.attributes = dlItems.getAttributes();
        this.btnsAttributes.clear();
        this.flowpanel.removeAll();
        for (final Attribute attribute : this.attributes) {
            final JButton btn = new JButton();
            btn.setText(attribute.getName());
            btn.setPreferredSize(new Dimension(160, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            // This light blue is the unselected colour; loadAttribute resets every button to the
            // same value.
            btn.setBackground(new Color(129, 207, 224)); 
            btn.setMargin(new Insets(2, 2, 2, 2));
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    loadAttribute(attribute, btn);
                }
                
            });
            // Keyed by id so that, after a reload, save can find the new button for the attribute
            // it just updated.
            this.btnsAttributes.put(attribute.getId(), btn);
            this.flowpanel.add(btn);
        }
        flowpanel.revalidate();
        flowpanel.repaint();
    }

    /**
     * Highlights the clicked button by first painting all buttons light blue and then the chosen
     * one darker, so only one looks selected. setSelected fires the checkbox listener when the
     * state changes, which shows or hides the value rows to match the attribute's flag. An empty
     * title marks edit mode; initialise restores the add title.
     */
    private void loadAttribute(Attribute attribute, JButton btn) {
        for (JButton btnAttribute : this.btnsAttributes.values()) {
            btnAttribute.setBackground(new Color(129, 207, 224)); // light-blue
        }
        btn.setBackground(new Color(89, 171, 227)); // blue
        this.currentAttribute = attribute;
        nameAttribute.setText(attribute.getName());
        hasManyValue.setSelected(attribute.isMany_value());
        labelTitle.setText("");
        // A copy, so values added or removed here reach the attribute only when saved.
        this.values = new ArrayList<>(attribute.getValues());
        loadValues();
    }
    

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelMain = new javax.swing.JPanel();
        jPanelLeft = new javax.swing.JPanel();
        jPanelRight = new javax.swing.JPanel();
        jPanelPersist = new javax.swing.JPanel();
        jSaveAttribute = new javax.swing.JButton();
        jDeleteAttribute = new javax.swing.JButton();
        jAddAttribute = new javax.swing.JButton();
        jPanelAttribute = new javax.swing.JPanel();
        labelTitle = new javax.swing.JLabel();
        panelNameAttribute = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        nameAttribute = new javax.swing.JTextField();
        panelcheckValues = new javax.swing.JPanel();
        hasManyValue = new javax.swing.JCheckBox();
        panelAddValue = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        attributeValue = new javax.swing.JTextField();
        jAddValue = new javax.swing.JButton();
        panelValue = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableValues = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        jPanelMain.setLayout(new java.awt.BorderLayout());

        jPanelLeft.setPreferredSize(new java.awt.Dimension(200, 10));
        jPanelLeft.setLayout(new java.awt.BorderLayout());
        jPanelMain.add(jPanelLeft, java.awt.BorderLayout.LINE_START);

        jPanelRight.setLayout(new java.awt.BorderLayout());

        jPanelPersist.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanelPersist.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        // Icons come from the classpath; if an image is missing, getResource returns null and the
        // ImageIcon constructor throws.
        jSaveAttribute.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSaveAttribute.setPreferredSize(new java.awt.Dimension(50, 40));
        jSaveAttribute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveAttributeActionPerformed(evt);
            }
        });
        jPanelPersist.add(jSaveAttribute);

        jDeleteAttribute.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDeleteAttribute.setPreferredSize(new java.awt.Dimension(50, 40));
        jDeleteAttribute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteAttributeActionPerformed(evt);
            }
        });
        jPanelPersist.add(jDeleteAttribute);

        jAddAttribute.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddAttribute.setPreferredSize(new java.awt.Dimension(50, 40));
        jAddAttribute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddAttributeActionPerformed(evt);
            }
        });
        jPanelPersist.add(jAddAttribute);

        jPanelRight.add(jPanelPersist, java.awt.BorderLayout.PAGE_START);

        labelTitle.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        labelTitle.setText("Ajouter Attribut");
        labelTitle.setPreferredSize(new java.awt.Dimension(700, 30));
        jPanelAttribute.add(labelTitle);

        panelNameAttribute.setPreferredSize(new java.awt.Dimension(700, 40));
        panelNameAttribute.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("attribut");
        jLabel2.setPreferredSize(new java.awt.Dimension(150, 25));
        panelNameAttribute.add(jLabel2);

        nameAttribute.setPreferredSize(new java.awt.Dimension(200, 30));
        panelNameAttribute.add(nameAttribute);

        jPanelAttribute.add(panelNameAttribute);

        panelcheckValues.setPreferredSize(new java.awt.Dimension(700, 40));
        panelcheckValues.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hasManyValue.setText("plusieurs valeurs");
        hasManyValue.setPreferredSize(new java.awt.Dimension(200, 25));
        hasManyValue.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                hasManyValueItemStateChanged(evt);
            }
        });
        panelcheckValues.add(hasManyValue);

        jPanelAttribute.add(panelcheckValues);

        panelAddValue.setPreferredSize(new java.awt.Dimension(700, 40));
        panelAddValue.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel3.setText("Entrer valeur");
        jLabel3.setPreferredSize(new java.awt.Dimension(150, 25));
        panelAddValue.add(jLabel3);

        attributeValue.setPreferredSize(new java.awt.Dimension(200, 30));
        panelAddValue.add(attributeValue);

        jAddValue.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/add.png"))); // NOI18N
        jAddValue.setPreferredSize(new java.awt.Dimension(40, 30));
        jAddValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddValueActionPerformed(evt);
            }
        });
        panelAddValue.add(jAddValue);

        jPanelAttribute.add(panelAddValue);

        panelValue.setPreferredSize(new java.awt.Dimension(700, 150));
        panelValue.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jScrollPane1.setPreferredSize(new java.awt.Dimension(350, 140));

        // Placeholder model only; init replaces it with modelValues.
        jTableValues.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTableValues);

        panelValue.add(jScrollPane1);

        jPanelAttribute.add(panelValue);

        jPanelRight.add(jPanelAttribute, java.awt.BorderLayout.CENTER);

        jPanelMain.add(jPanelRight, java.awt.BorderLayout.CENTER);

        add(jPanelMain, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Swaps between the short form and the form with value entry and table. The list values is not
     * touched, so values hidden by unchecking are still passed to the attribute on save.
     */
    private void hasManyValueItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hasManyValueItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED){
            showValues();
        }else{
            hideValues();
        }
    }//GEN-LAST:event_hasManyValueItemStateChanged

    /**
     * Empty text is skipped, but text made only of spaces is added, because only isEmpty is
     * checked. The input field is cleared in both cases.
     */
    private void jAddValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if(!this.attributeValue.getText().isEmpty()){
            AttributeValue newValue = new AttributeValue();
            newValue.setValue(this.attributeValue.getText());
            this.values.add(newValue);
            loadValues();           
        }
        attributeValue.setText("");
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * With no attribute selected, a new Attribute is built from the form and added, then the form
     * is reset. Otherwise the selected object is changed in place and updated, the buttons are
     * rebuilt and the same attribute is reopened. Data-layer errors only show an error notice.
     */
    private void jSaveAttributeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSavePlatActionPerformed
        if (this.currentAttribute == null) {
            try {
                Attribute attribute = new Attribute();
                attribute.setName(nameAttribute.getText());
                attribute.setMany_value(hasManyValue.isSelected());
                // The working list itself is passed, and initialise then swaps in a new list, so
                // further edits in the form do not reach this attribute.
                attribute.setValues(this.values);
                dlItems.addAttribute(attribute);
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Attribut ajouté.", 1500, NPosition.CENTER);
                this.loadAttributes();
                this.initialise();
            } catch (BasicException | SQLException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu .", 1500, NPosition.CENTER);
            }

        } else {
            try {
                currentAttribute.setName(nameAttribute.getText());
                currentAttribute.setMany_value(hasManyValue.isSelected());
                // The same list is passed; loadAttribute after the reload copies it again into a
                // fresh working list.
                currentAttribute.setValues(this.values);
                dlItems.updateAttribute(currentAttribute);
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Attribut Modifié.", 1500, NPosition.CENTER);
                this.loadAttributes();
                // The button is looked up again by id, because loadAttributes replaced every
                // button and the old reference is no longer on screen.
                if (currentAttribute != null) {
                    this.loadAttribute(currentAttribute, btnsAttributes.get(currentAttribute.getId()));
                }
            } catch (BasicException | SQLException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu .", 1500, NPosition.CENTER);
            }
        }
    }//GEN-LAST:event_jSavePlatActionPerformed

    /**
     * Deletes only when an attribute is selected and the user confirms; otherwise it just beeps.
     * On success the buttons are reloaded and the form returns to add mode before the notice
     * shows.
     */
    private void jDeleteAttributeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeletePlatActionPerformed
        if (currentAttribute != null) {
            try {
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer cet attribut ?", "Suppression", JOptionPane.YES_NO_OPTION);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    dlItems.deleteAttribute(currentAttribute.getId());
                    this.loadAttributes();
                    this.initialise();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Attribut supprimé.", 1500, NPosition.CENTER);
                }
            } catch (BasicException ex) {
                ex.printStackTrace();
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }//GEN-LAST:event_jDeletePlatActionPerformed

    /**
     * Only clears the form; nothing is stored until save.
     */
    private void jAddAttributeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddPlatsActionPerformed
        this.initialise();
    }//GEN-LAST:event_jAddPlatsActionPerformed

    /**
     * Rebuilds the right-hand form with just the title, name and checkbox rows. Removing
     * everything and re-adding keeps the row order fixed. revalidate and repaint make Swing lay
     * out and draw the changed children.
     */
    private void hideValues(){
        this.jPanelAttribute.removeAll();
        this.jPanelAttribute.add(labelTitle);
        this.jPanelAttribute.add(panelNameAttribute);
        this.jPanelAttribute.add(panelcheckValues);
        this.jPanelAttribute.revalidate();
        this.jPanelAttribute.repaint();
    }
    
    /**
     * Same rebuild as hideValues, plus the value-entry row and the values table.
     */
    private void showValues(){
        this.jPanelAttribute.removeAll();
        this.jPanelAttribute.add(labelTitle);
        this.jPanelAttribute.add(panelNameAttribute);
        this.jPanelAttribute.add(panelcheckValues);
        this.jPanelAttribute.add(panelAddValue);
        this.jPanelAttribute.add(panelValue);
        this.jPanelAttribute.revalidate();
        this.jPanelAttribute.repaint();
    }

    /**
     * Refills the table from values: the row count is set to zero, then one row is added per
     * value, each labelled Supprimer in column 1. Reusing one row array is harmless, because
     * DefaultTableModel.addRow copies it into a new Vector.
     */
    private void loadValues() {
        modelValues.setRowCount(0);
        Object[] row = new Object[2];
        for (AttributeValue value : values) {
            row[0] = value.getValue();
            row[1] = "Supprimer";
            modelValues.addRow(row);
            Action delete = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The action command is read as the row index. Rows are added in list order,
                    // so row n matches values.get(n). For example, deleting row 1 of three removes
                    // the second value, and the reload renumbers the rest as 0 and 1.
                    int index = Integer.parseInt(e.getActionCommand());
                    values.remove(index);
                    loadValues();
                }
            };
            // Wires column 1 of jTableValues to the delete action through ButtonOptions, with
            // mnemonic VK_D.
            ButtonOptions buttonColumn = new ButtonOptions(jTableValues, delete, 1);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField attributeValue;
    /**
     * Its state decides which form rows are shown, and save stores it as the attribute's
     * many_value flag.
     */
    private javax.swing.JCheckBox hasManyValue;
    private javax.swing.JButton jAddAttribute;
    private javax.swing.JButton jAddValue;
    private javax.swing.JButton jDeleteAttribute;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanelAttribute;
    private javax.swing.JPanel jPanelLeft;
    private javax.swing.JPanel jPanelMain;
    private javax.swing.JPanel jPanelPersist;
    private javax.swing.JPanel jPanelRight;
    private javax.swing.JButton jSaveAttribute;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Shows the working list values; its model is replaced by modelValues in init.
     */
    private javax.swing.JTable jTableValues;
    private javax.swing.JLabel labelTitle;
    /**
     * Save copies this text as typed, empty text included, into the attribute name.
     */
    private javax.swing.JTextField nameAttribute;
    private javax.swing.JPanel panelAddValue;
    private javax.swing.JPanel panelNameAttribute;
    private javax.swing.JPanel panelValue;
    private javax.swing.JPanel panelcheckValues;
    // End of variables declaration//GEN-END:variables

}
