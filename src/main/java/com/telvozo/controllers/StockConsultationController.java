/*
 * Shows stock history as a table, either per category (with a name search) or per product within a
 * chosen category (with a barcode lookup). initialize must run before anything else: it fetches
 * the data-access bean, binds the table columns, fills the category list, and applies the current
 * filter. filter swaps the filter controls, while chooseCategories and loadProducts refill the
 * shared items list and place the matching table into pane_table, so only one table is visible at
 * a time. Barcode input is checked on each key press in the code field.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.HistoryConsultationView;
import com.telvozo.pos.ticket.History_Consultation;
import com.telvozo.pos.util.BarCodeValidator;

import java.net.URISyntaxException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;

public class StockConsultationController  {

    @FXML
    DatePicker datepicker;
    @FXML
    Button typeHistory;
    @FXML
    TableView table_category;
    @FXML
    TableColumn category_name;
    @FXML
    TableColumn category_stock;
    @FXML
    TableColumn category_total;
    @FXML
    TableView table_product;
    @FXML
    TableColumn product_name;
    @FXML
    TableColumn product_stock;
    @FXML
    TableColumn product_total;
    @FXML
    GridPane pane_table;
    @FXML
    ComboBox list_filter;
    @FXML
    ComboBox list_categories;
    @FXML
    TextField text_name;
    //Code barre
    @FXML
    TextField code_barre;
    @FXML
    Button image_barre;
    @FXML
    GridPane pane_filter;
    private AppView m_App;
    private DataLogicSales dlSales;
    private ObservableList<CategoryInfo> data;
    /**
     * Last query results; each refill replaces these before the rows are rebuilt.
     */
    private List<History_Consultation> categories;
    private List<History_Consultation> products;

    private CategoryInfo currentCategory;
    private ObservableList<HistoryConsultationView> dataHistory;
    /**
     * Scratch list shared by both table fills. Each fill clears it, and
     * FXCollections.observableArrayList copies it, so a later clear does not empty a table already
     * shown.
     */
    private List<HistoryConsultationView> items;

    //Variables code barre
    private long currentInitBarCode = new Date().getTime();
    private boolean isFirstBarCode = false;

    //VARIABLES
    private final int TIMER_INTERVAL_FOCUS = 2000;
    
    private Timer bar_timer;

    /**
     * The three columns of each table read the name, stock and total properties of
     * HistoryConsultationView. A missing barcode image makes toURI fail; the error is logged and
     * the rest of the setup is skipped.
     */
    public void initialize(AppView app,Scene scene) throws BasicException {
        try {
            m_App = app;
            items = new ArrayList<>();
            Image imageBarre = new Image(getClass().getResource("/com/telvozo/images/barre.png").toURI().toString(), 30, 30, false, false);
            image_barre.setGraphic(new ImageView(imageBarre));
            dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
            category_name.setCellValueFactory(new PropertyValueFactory<>("name"));
            category_stock.setCellValueFactory(new PropertyValueFactory<>("stock"));
            category_total.setCellValueFactory(new PropertyValueFactory<>("total"));
            product_name.setCellValueFactory(new PropertyValueFactory<>("name"));
            product_stock.setCellValueFactory(new PropertyValueFactory<>("stock"));
            product_total.setCellValueFactory(new PropertyValueFactory<>("total"));
            List<CategoryInfo> categories = dlSales.getRootCategories();
            data = FXCollections.observableArrayList(
                    categories
            );
            list_categories.setItems(data);
            // Selecting the first filter entry before filter() means the screen opens on whichever
            // view that entry names.
            list_filter.getSelectionModel().selectFirst();
            filter();
            text_name.setOnKeyReleased(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    // Each key release reruns the query: a non-empty text searches by name, and an
                    // empty one reloads every category.
                    if (!text_name.getText().isEmpty()) {
                        chooseCategories(text_name.getText());
                    } else {
                        chooseCategories(null);
                    }
                }
            });
            initBarCodeScanner();
            // A key-pressed handler reads the text before the pressed key's character is inserted,
            // so a code is checked when the next key, such as a trailing Enter, arrives.
            code_barre.setOnKeyPressed(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    isBarCodeUpdated(code_barre.getText());
                    code_barre.requestFocus();
                }
            });
        } catch (URISyntaxException ex) {
            Logger.getLogger(StockConsultationController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A valid code loads the matching products of the selected category and is cleared so the next
     * scan starts empty. Otherwise, a text longer than 18 characters is discarded. The length test
     * uses the field, not the argument.
     */
    public void isBarCodeUpdated(String codeBar) {
        long lastInit = new Date().getTime();
        if (!isFirstBarCode) {
            isFirstBarCode = true;
        }
        System.out.println("++++++++++++++++ codeBar : " + codeBar);
        System.out.println("+++++++++++++ avant test");
        if (BarCodeValidator.isValidBarcode(codeBar)) {
            System.out.println("+++++++++++++ apres test");
            currentInitBarCode = lastInit;
            isFirstBarCode = false;
            code_barre.setText("");

            loadProducts(codeBar);
        } else if (code_barre.getText().length() > 18) {
            code_barre.setText("");
            isFirstBarCode = false;
        }

    }

    /**
     * Puts the code field into an empty, focused state so scanner input goes straight into it.
     */
    private void initBarCodeScanner() {
        currentInitBarCode = new Date().getTime();
        code_barre.setVisible(true);
        code_barre.requestFocus();
        code_barre.setText("");
        isFirstBarCode = false;

        
    }


    

    /**
     * Gives midnight at the start of the day in the system default time zone.
     */
    public Date getDate(LocalDate localDate) {
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        return Date.from(instant);
    }

    /**
     * Whole quantities print without decimals. Example: 3.0 equals Math.round(3.0) = 3 and uses
     * the integer format, while 2.5 differs from 3 and uses the decimal format.
     */
    public String printQuantity(double quantity) {

        if (quantity == Math.round(quantity)) {
            return Formats.INT.formatValue(quantity);
        } else {
            return Formats.DOUBLE.formatValue(quantity);
        }
    }

    /**
     * Does nothing when no filter is selected. Each branch clears pane_filter and re-adds
     * list_filter at column 0 before placing its own controls.
     */
    public void filter() {
        String type = (String) list_filter.getSelectionModel().getSelectedItem();
        if (type != null) {
            switch (type) {
                case "Categories":
                    chooseCategories(null);
                    // Only the field is reset; it does not trigger the key-release search, which
                    // is why the full category list is loaded just above.
                    text_name.setText("");
                    pane_filter.getChildren().clear();
                    pane_filter.add(list_filter, 0, 0);
                    pane_filter.add(text_name, 1, 0);
                    break;
                case "Produits":
                    pane_filter.getChildren().clear();
                    pane_filter.add(list_filter, 0, 0);
                    pane_filter.add(list_categories, 1, 0);
                    pane_filter.add(code_barre, 2, 0);
                    pane_filter.add(image_barre, 3, 0);
                    // Preselects the first category, since loadProducts does nothing without a
                    // selection. The combo box was just added and has no skin yet, so the
                    // selection fires no action: its products are loaded here.
                    list_categories.getSelectionModel().selectFirst();
                    loadProducts(null);
                    break;
                default:
                    chooseCategories(null);
                    break;
            }
        }
    }

    /**
     * A null text loads every category, while any other text queries by name. On a BasicException
     * the error is logged and the table keeps its previous rows.
     */
    private void chooseCategories(String text) {
        try {
            if (text == null) {
                categories = dlSales.getHistory_Category();
            } else {
                categories = dlSales.getHistory_CategoryByName(text);
            }
            items.clear();
            for (History_Consultation category : categories) {
                items.add(
                        new HistoryConsultationView(
                                category.getName(),
                                Formats.DOUBLE.formatValue(category.getQuantity()),
                                Formats.CURRENCY.formatValue(category.getTotal())
                        )
                );
            }
            dataHistory = FXCollections.observableArrayList(items);
            table_category.setItems(dataHistory);
            pane_table.getChildren().clear();
            // The pane is cleared first, so the category table replaces whatever table was shown.
            pane_table.add(table_category, 0, 0);
        } catch (BasicException ex) {
            Logger.getLogger(StockConsultationController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Does nothing without a selected category. A null code loads all of that category's products;
     * otherwise only products matching the code are loaded. Quantities use the decimal format
     * here, not printQuantity.
     */
    private void loadProducts(String code) {
        currentCategory = (CategoryInfo) list_categories.getSelectionModel().getSelectedItem();
        if (currentCategory != null) {
            try {
                if (code == null) {
                    products = dlSales.getHistory_Product(currentCategory.getID());
                } else {
                    products = dlSales.getHistory_ProductByCode(currentCategory.getID(), code);
                }

                items.clear();
                for (History_Consultation product : products) {
                    items.add(
                            new HistoryConsultationView(
                                    product.getName(),
                                    Formats.DOUBLE.formatValue(product.getQuantity()),
                                    Formats.CURRENCY.formatValue(product.getTotal())
                            )
                    );
                }
                dataHistory = FXCollections.observableArrayList(items);
                table_product.setItems(dataHistory);
                pane_table.getChildren().clear();
                pane_table.add(table_product, 0, 0);
            } catch (BasicException ex) {
                Logger.getLogger(StockConsultationController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Reloads the full product list for whichever category is now selected, ignoring any barcode.
     */
    public void chooseProduct() {
        loadProducts(null);
    }

}
