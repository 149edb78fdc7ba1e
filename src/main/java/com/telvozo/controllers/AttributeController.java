/*
 * Builds a pop-up form where the user picks one value for each multi-valued attribute of a
 * product, and hands the picks back through a result array. init must run first: it resets all
 * state, groups the product's attribute values by attribute id, then lays out one labelled combo
 * box per group and an OK button. OK collects the selections into the result and closes the stage,
 * so callers read getResult once the stage is gone.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.Attribute;
import com.telvozo.pos.ticket.AttributeProduct;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class AttributeController {

    @FXML
    GridPane main_choice_item;
    private List<Attribute> attributes;
    /**
     * Maps each attribute id to the combo box built for it; valid reads the selections back
     * through this map.
     */
    private HashMap<Integer, Node> componentAttributes;
    private Stage stage;
    /**
     * Slot 0 holds the chosen values or null, slot 1 a Boolean that becomes true only when OK is
     * pressed.
     */
    private Object[] result;
    /**
     * Base sizes for every row: each row is 270 * 0.2 = 54 tall, split into a 240-wide label and a
     * 360-wide combo box out of 600.
     */
    private double width = 600;
    private double height = 270;
    private List<AttributeProduct> attributesValues;

    public void init(Stage stage, List<Attribute> attributes, ProductInfoExt product) {
        this.stage = stage;
        this.attributes = attributes;
        componentAttributes = new HashMap<>();
        attributesValues = new ArrayList<>();
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        HashMap<Integer, List<AttributeProduct>> productAttributes = getProductAttributes(product);
        buildComponent(productAttributes);
    }

    /**
     * Rows follow the order of the attributes list, not of the map. Map keys are unique, so each
     * attribute yields at most one row, and attributes with no values get none.
     */
    private void buildComponent(HashMap<Integer, List<AttributeProduct>> productAttributes) {
        int i = 0;
        for (Attribute attribute : attributes) {
            for (int idAttribute : productAttributes.keySet()) {
                if (attribute.getId() == idAttribute) {
                    GridPane pane = new GridPane();
                    pane.setPrefHeight(height * 0.2);
                    pane.setPrefWidth(width);
                    pane.setHgap(2.0);
                    pane.setVgap(2.0);
                    //create name attribute
                    Label name_attribute = new Label(attribute.getName());
                    name_attribute.setPrefWidth(pane.getPrefWidth() * 0.4);
                    name_attribute.setPrefHeight(pane.getPrefHeight());
                    pane.add(name_attribute, 0, 0);
                    //create choice attribute
                    ComboBox newList = new ComboBox();
                    ObservableList<AttributeProduct> data = FXCollections.observableArrayList(
                            productAttributes.get(idAttribute)
                    );
                    newList.setPrefWidth(pane.getPrefWidth() * 0.6);
                    newList.setPrefHeight(pane.getPrefHeight());
                    newList.setItems(data);
                    // Registered under the attribute id so valid can find this combo box later.
                    componentAttributes.put(attribute.getId(), newList);
                    pane.add(newList, 1, 0);
                    main_choice_item.add(pane, 0, i);
                    i++;
                }
            }
        }
        //creation du bouton de validation
        Button btn_ok = new Button("OK");
        btn_ok.getStyleClass().add("bg-82ae6e");
        btn_ok.setPrefWidth(width);
        btn_ok.setPrefHeight(height * 0.2);
        btn_ok.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                valid();
            }
        });
        // The button takes the row after the last attribute row, or row 0 when no attribute
        // produced a row.
        main_choice_item.add(btn_ok, 0, i);
    }

    /**
     * HashMap key order is unspecified, so the collected values need not follow the on-screen
     * order. Combo boxes left empty add nothing, so after OK slot 0 holds a list that may be empty
     * but is not null.
     */
    private void valid() {
        for (int idAttribute : componentAttributes.keySet()) {
            AttributeProduct attributeProduct = null;
            Node attribute_component = componentAttributes.get(idAttribute);
            if (attribute_component instanceof ComboBox) {
                attributeProduct = (AttributeProduct) ((ComboBox) attribute_component).getSelectionModel().getSelectedItem();
            }
            if (attributeProduct != null) {
                attributesValues.add(attributeProduct);
            }
        }
        result[0] = attributesValues;
        result[1] = true;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Closes without touching result, so the caller still sees null and false in its two slots.
     */
    public void closePopUp() {
        stage.close();
    }

    /**
     * Keeps only values of attributes flagged as many-valued and drops attributes that end with no
     * values. Example: attribute 3 (many-valued) and attribute 5 (single), product values with
     * attribute ids 3, 3 and 5, give {3: [both values for 3]}.
     */
    private HashMap<Integer, List<AttributeProduct>> getProductAttributes(ProductInfoExt product) {
        HashMap<Integer, List<AttributeProduct>> valeursAttributes = new HashMap<>();
        List<AttributeProduct> attributeProducts = product.getProductAttributes();
        for (Attribute attribute : attributes) {
            List<AttributeProduct> listValeurs = new ArrayList<>();
            for (AttributeProduct attributeProduct : attributeProducts) {
                if (attribute.getId() == attributeProduct.getId_attribute()) {
                    if (attribute.isMany_value()) {
                        listValeurs.add(attributeProduct);
                    }
                }
            }
            if (!listValeurs.isEmpty()) {
                valeursAttributes.put(attribute.getId(), listValeurs);
            }
        }
        return valeursAttributes;
    }
}
