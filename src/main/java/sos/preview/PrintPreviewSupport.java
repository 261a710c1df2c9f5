/*
 * Builds Swing controls for one JPrintPreviewPane and keeps them in step with it: print, page
 * setup, close, page navigation and zoom actions with their buttons, a page number field and a
 * zoom combo box. Each control is made on first request by a get method that caches it in a field
 * and delegates to an overridable create method; createAction builds every action reflectively
 * from an inner class and four getters named after the action. A listener registered in the
 * constructor reacts to the pane's "scale", "mode", "pageable" and "layout" changes by updating
 * the combo selection, the toggle buttons, the page limits and the current page. The zero-based
 * currentPageIndex is the shared navigation state, changed only through setCurrentPageIndex, which
 * re-enables the page actions and writes the one-based number into the page field, whose own
 * listener feeds edits back. Static factory methods assemble these controls into a navigation or
 * zoom toolbar above the pane.
 */
package sos.preview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.NumberFormatter;

/**
 * Builds the actions, buttons, page field, zoom combo box and ready-made
 * toolbar panels that drive a <code>JPrintPreviewPane</code>.
 * <p>
 * Texts are looked up in the <code>sos.preview.PrintPreview</code> resource
 * bundle, which is installed into the UI defaults on construction.
 *
 * @see JPrintPreviewPane
 */
public class PrintPreviewSupport {

  /**
   * Zoom flavor without zoom buttons; the pane is put into mode 1.
   * The same values are used as print preview pane modes.
   */

  public static final int ZOOM = 0;

  /**
   * Zoom flavor with zoom in and zoom out buttons.
   */

  public static final int ZOOM_IN_OUT = 1;

  /**
   * Zoom flavor with zoom in and zoom out toggle buttons.
   */

  public static final int ZOOM_IN_OUT_TOGGLE = 2;

  /**
   * Zoom flavor with a single zoom toggle button.
   */

  public static final int ZOOM_TOGGLE = 3;

  /**
   * Static, so it is shared by every instance and replaced each time a constructor runs; with no
   * fraction digits a scale of 0.75 formats as a whole percentage rather than with decimals.
   */
  private static NumberFormat zoomFormat;

  /**
   * The pane that every action, listener and factory method works on; set once in the constructor.
   */
  private JPrintPreviewPane printPreviewPane;
  /**
   * Selects the second, larger file name in loadIcon instead of the first one.
   */
  private boolean large;
  /**
   * Zero-based index of the page being shown, or -1 after a pageable change left no page at the
   * old index; only setCurrentPageIndex assigns it after construction.
   */
  private int currentPageIndex;
  /**
   * The page field's formatter, kept so the "pageable" listener can move its maximum to the new
   * page count; null until createPageField has run.
   */
  private NumberFormatter formatter;

  /**
   * Set by createPageSetupAction and read by PageSetupAction; while null, a finished page setup
   * does not rebuild the pageable.
   */
  private PageableFactory pageableFactory;

  /**
   * Each action and button below stays null until its get method first builds it and is reused
   * afterwards; the pane listener and setCurrentPageIndex test these fields for null, so only
   * controls already created get updated.
   */
  private JButton printButton;
  private Action printAction;

  private JButton printAllButton;
  private Action printAllAction;

  private Action pageSetupAction;
  private JButton pageSetupButton;

  private Action closeAction;
  private JButton closeButton;

  private Action zoomToggleAction;
  private JToggleButton zoomToggleButton;

  private Action zoomInAction;
  private JButton zoomInButton;

  private Action zoomInToggleAction;
  private JToggleButton zoomInToggleButton;

  private Action zoomOutAction;
  private JButton zoomOutButton;

  private Action zoomOutToggleAction;
  private JToggleButton zoomOutToggleButton;

  /**
   * Holds both zoom in and zoom out toggle buttons so that at most one of them is selected;
   * whichever toggle getter runs first creates it.
   */
  private ButtonGroup zoomInOutToggleGroup;

  private JFormattedTextField pageField;

  private Action nextPageAction;
  private JButton nextPageButton;

  private Action previousPageAction;
  private JButton previousPageButton;

  private Action firstPageAction;
  private JButton firstPageButton;

  private Action lastPageAction;
  private JButton lastPageButton;

  /**
   * Created once by getZoomComboBox; the "scale" and "layout" listener branches do nothing while
   * it is null.
   */
  private JComboBox zoomComboBox;

  /**
   * Combo box editor backed by a JFormattedTextField, so text typed into the zoom combo is
   * converted to a layout object by the ZoomFormatter given to it.
   */
  class ZoomComboBoxEditor implements ComboBoxEditor {

    private JFormattedTextField textField;

    /**
       * Adds an ActionListener. The listener will receive an action event
       * when the user selects an item.
       *
       * @param l the ActionListener that is to be notified
       */
     public void addActionListener(ActionListener l) {
       // Listeners go to the text field, so pressing Enter in it notifies the combo box that an
       // edit is finished.
       textField.addActionListener(l);
     }

    /**
       * Return the component that should be added to the tree hierarchy for
       * this editor
       */
     public Component getEditorComponent() {
       return textField;
     }

    /** Return the edited item, or null if the edit is not valid.
     */

     public Object getItem() {
       // isEditValid is false when the formatter cannot convert the current text; the combo then
       // receives null instead of the last committed layout.
       if ( textField.isEditValid() ) {
         return textField.getValue();
       }
       return null;
     }

    /**
       * Removes an ActionListener.
       * @param l the ActionListener to remove
       */
     public void removeActionListener(ActionListener l) {
       textField.removeActionListener(l);
     }

    /** Tell the editor to start editing. This
       * method is called by the combo box when it
       * has determined that editing should begin. It is
       * not called in response to the value of the combo
       * box changing.
       */
     public void selectAll() {
       textField.selectAll();
       // Focus is requested after selecting so that typing replaces the whole shown zoom text.
       textField.requestFocus();
     }

    /**
       * When the selected item changes, update the text field.
       * @param item the new value of the item
       */
     public void setItem(Object item) {
       // setValue displays the item through the formatter's valueToString, so a selected layout
       // appears as its formatted text.
       textField.setValue(item);
     }

    /**
     * The formatter is shared with nothing else here, but its format map is the same one the cell
     * renderer uses, so typed and listed text match.
     */
    ZoomComboBoxEditor(AbstractFormatter formatter) {
       textField = new JFormattedTextField(formatter);
    }
  }

  /**
   * Converts between editor text and layout objects with a map from layout class to Format, the
   * same map the list renderer uses.
   */
  class ZoomFormatter extends AbstractFormatter {

    private Map formatMap;

    /**
       * @param text formatted text being converted to value.
       * @return result of converting <code>text</code> to a Java Object.
       * @exception ParseException if there is an error in the conversion
       * @see #valueToString
       */
     public Object stringToValue(String text) throws ParseException {
       // Every format in the map is tried in insertion order, and the first result that takes the
       // whole text wins.
       Collection formats = formatMap.values();
       Iterator iterator = formats.iterator();

       while ( iterator.hasNext() ) {
         Format format = ( Format )iterator.next();
         // A fresh position for each format, so a partial parse by one format does not shift the
         // starting point for the next.
         ParsePosition position = new ParsePosition( 0 );
         Object value = format.parseObject( text, position );
         // A format must consume the entire text; one that reads only a leading part of the text,
         // leaving extra characters, is rejected and the next format is tried.
         if ( value != null && position.getIndex() == text.length() ) {
           return value;
         }
       }
       // No format read the whole text, so the edit is reported invalid with error offset 0.
       throw new ParseException( text, 0 );
     }

    /**
       * @param layout Value to convert
       * @return String representation of value
       * @exception ParseException if there is an error in the conversion
       * @see #stringToValue
       */
     public String valueToString(Object layout) throws ParseException {
       // A null value, such as a cleared selection, shows as an empty field.
       if ( layout == null ) {
         return "";
       }

       // Formats are looked up by the exact runtime class, so a layout whose class is not a key in
       // the map falls back to its toString text.
       Class layoutClass = layout.getClass();
       Format format = ( Format )formatMap.get( layoutClass );
       String text
           = ( format != null ? format.format( layout ) : String.valueOf
           ( layout ) );
       return text;
    }

    ZoomFormatter(Map formatMap) {
       this.formatMap = formatMap;
    }
  }

  /**
   * Renders each layout in the zoom list as text from its class's Format; a single label instance
   * is reconfigured and returned for every row.
   */
  class LayoutCellRenderer extends JLabel implements ListCellRenderer {

    private Map formatMap;

    /**
       * Return a component that has been configured to display the specified
       * value.
       */
     public Component getListCellRendererComponent(JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean cellHasFocus) {
       // Every value reaching this renderer must be a LayoutManager, since it is cast before its
       // class is looked up.
       LayoutManager layout = ( LayoutManager )value;
       Class layoutClass = layout.getClass();
       Format format = ( Format )formatMap.get( layoutClass );
       String text
           = ( format != null ? format.format( value ) : String.valueOf
           ( value ) );
       setText( text );

       // Font and colours are reset on each call because the same label serves all rows; without
       // this a selected row's colours would remain on the next row drawn.
       setFont( list.getFont() );

       if ( isSelected ) {
         setBackground( list.getSelectionBackground() );
         setForeground( list.getSelectionForeground() );
       } else {
         setBackground( list.getBackground() );
         setForeground( list.getForeground() );
       }

       return this;
    }

    /**
       * Constructs a <code>LayoutCellRenderer</code> using
       * the specified map of layout classes to formats.
       */
     LayoutCellRenderer(Map formatMap) {
       this.formatMap = formatMap;
       // Opaque so the selection and list background colours set below are actually painted.
       setOpaque( true );

       // Pads each row by 1 pixel at top and bottom and 4 pixels at left and right.
       Border emptyBorder = BorderFactory.createEmptyBorder( 1, 4, 1, 4 );
       setBorder( emptyBorder );
    }
  }

  /**
  * Switches the print preview pane between mode ZOOM_IN_OUT and mode ZOOM.
  */

  protected class ZoomToggleAction extends AbstractAction {

    /**
     * Flips between the two modes: from ZOOM_IN_OUT it goes to ZOOM, and from any other mode,
     * toggle modes included, it goes to ZOOM_IN_OUT.
     */
    public void actionPerformed(ActionEvent ae) {
      int oldMode = printPreviewPane.getMode();

      if ( oldMode == ZOOM_IN_OUT ) {
        printPreviewPane.setMode( ZOOM );
      } else {
        printPreviewPane.setMode( ZOOM_IN_OUT );
      }
    }
  }

  /**
  * Puts the print preview pane into mode ZOOM_TOGGLE while the source
  * button is selected, otherwise into mode ZOOM.
   */

  protected class ZoomOutToggleAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      Object source = ae.getSource();

      // The mode depends on the button's selected state, so events from anything other than a
      // button are ignored.
      if ( !( source instanceof AbstractButton ) ) {
        return;
      }

      AbstractButton button = ( AbstractButton )source;

      // Selecting the button puts the pane in mode ZOOM_TOGGLE; deselecting returns it to ZOOM.
      if ( button.isSelected() ) {
        printPreviewPane.setMode( ZOOM_TOGGLE );
      } else {
        printPreviewPane.setMode( ZOOM );
      }
    }
  }

  /**
  * Zooms the print preview pane out.
   */

  protected class ZoomOutAction extends AbstractAction {

    /**
     * Delegates entirely to the pane; the step size and limits are decided there.
     */
    public void actionPerformed(ActionEvent ae) {
      printPreviewPane.zoomOut();
    }
  }

  /**
  * Puts the print preview pane into mode ZOOM_IN_OUT_TOGGLE while the
  * source button is selected, otherwise into mode ZOOM.
   */

  protected class ZoomInToggleAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      Object source = ae.getSource();

      // The selected state of the source button decides the mode, so other sources are ignored.
      if ( !( source instanceof AbstractButton ) ) {
        return;
      }

      AbstractButton button = ( AbstractButton )source;

      // Selecting the button puts the pane in mode ZOOM_IN_OUT_TOGGLE; deselecting returns it to
      // ZOOM.
      if ( button.isSelected() ) {
        printPreviewPane.setMode( ZOOM_IN_OUT_TOGGLE );
      } else {
        printPreviewPane.setMode( ZOOM );
      }
    }
  }

  /**
  * Zooms the print preview pane in.
   */

  protected class ZoomInAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      // Delegates entirely to the pane; the step size and limits are decided there.
      printPreviewPane.zoomIn();
    }
  }

  /**
   * Prints every page and then closes the preview through the close action, if getCloseButton has
   * supplied one.
   */
  protected class PrintAllAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      try {
        // A PrinterException skips straight to the catch, so the preview stays open after a failed
        // print.
        printPreviewPane.printAll();

        if ( closeAction != null ) {
          // The close action is called directly with a null event, so it must not rely on the
          // event.
          closeAction.actionPerformed( null );
        }
      } catch ( PrinterException pe ) {
        handlePrinterException( pe );
      }
    }
  }

  /**
   * Prints through the pane and, unlike PrintAllAction, leaves the preview open afterwards.
   */
  protected class PrintAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      try {
        printPreviewPane.print();
      } catch ( PrinterException pe ) {
        handlePrinterException( pe );
      }
    }
  }

  protected class PreviousPageAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      // At the first page, or at -1 after a pageable change, there is no earlier page to go to.
      if ( currentPageIndex <= 0 ) {
        return;
      }

      // When the page field exists, setting the index also changes the field value, whose listener
      // re-enters setCurrentPageIndex with the same index and centers the page as well.
      setCurrentPageIndex( currentPageIndex - 1 );
      printPreviewPane.centerPage( currentPageIndex );
    }
  }

  /**
   * Runs a page setup for one page and, given a factory, rebuilds the whole pageable with the
   * chosen format and hands it to the pane.
   */
  protected class PageSetupAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      JPrintPreviewPane component = getPrintPreviewPane();
      Pageable oldPageable = component.getPageable();
      int numberOfPages = oldPageable.getNumberOfPages();

      // An empty pageable has no page whose format could be edited.
      if ( numberOfPages <= 0 ) {
        return;
      }

      // With no selected page, -1 is returned and the first page's format is edited instead.
      int pageIndex = component.getSelectedPageIndex();

      if ( pageIndex < 0 ) {
        pageIndex = 0;
      }

      // A null result leaves the current pageable in place.
      PageFormat pageFormat = component.pageSetup( pageIndex );

      if ( pageFormat == null ) {
        return;
      }

      PageableFactory pageableFactory = getPageableFactory();

      // Without a factory the chosen format cannot be applied, so it is dropped.
      if ( pageableFactory == null ) {
        return;
      }

      Pageable newPageable = pageableFactory.createPageable( pageFormat );
      // The constructor's listener reacts to a "pageable" change by rechecking the page index and
      // the page field maximum.
      component.setPageable( newPageable );
    }
  }

  protected class NextPageAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      Pageable pageable = printPreviewPane.getPageable();
      int numberOfPages = pageable.getNumberOfPages();

      // Stops at the last index; an empty pageable gives -1 here, so index 0 also stops. With 3
      // pages and index 2 nothing happens.
      if ( currentPageIndex >= ( numberOfPages - 1 ) ) {
        return;
      }

      // Moving one page ahead also refreshes the enabled state of all four page actions and the
      // page field.
      setCurrentPageIndex( currentPageIndex + 1 );
      printPreviewPane.centerPage( currentPageIndex );
    }
  }

  protected class LastPageAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      Pageable pageable = printPreviewPane.getPageable();
      int numberOfPages = pageable.getNumberOfPages();

      // Same guard as NextPageAction: already at the last index, or no pages at all.
      if ( currentPageIndex >= ( numberOfPages - 1 ) ) {
        return;
      }

      // Jumps straight to the last index; with 5 pages the index becomes 4.
      setCurrentPageIndex( numberOfPages - 1 );
      printPreviewPane.centerPage( currentPageIndex );
    }
  }

  protected class FirstPageAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
      // At index 0, or at -1, the action has nothing to do.
      if ( currentPageIndex <= 0 ) {
        return;
      }

      setCurrentPageIndex( 0 );
      printPreviewPane.centerPage( currentPageIndex );
    }
  }

  /**
  *Constructs a print preview support object for the given print
  *preview pane.
  *
  *@param printPreviewPane the print preview pane.
  *@param large true indicates large icons should be used;
  *false,small icons.
   */

  public PrintPreviewSupport(JPrintPreviewPane printPreviewPane,
                             boolean large) {
    super();

    // Each new instance replaces the shared static format; the cast is guarded because
    // getPercentInstance need not return a DecimalFormat.
    zoomFormat = NumberFormat.getPercentInstance();

    if ( zoomFormat instanceof DecimalFormat ) {

      DecimalFormat decimalFormat = ( DecimalFormat )zoomFormat;

      decimalFormat.setMaximumFractionDigits( 0 );
    }

    UIDefaults defaults = UIManager.getDefaults();
    ResourceBundle resourceBundle;
    try {

      // First tries the system class loader; when that finds the bundle, only its name is
      // registered and UIDefaults reads its entries when asked.
      resourceBundle = ResourceBundle.getBundle( "sos.preview.PrintPreview",
          Locale.getDefault(),
          ClassLoader.getSystemClassLoader() );
      defaults.addResourceBundle( "sos.preview.PrintPreview" );
    } catch (Exception e1) {
      // Not reachable through the system class loader: copy the entries in
      resourceBundle = ResourceBundle.getBundle( "sos.preview.PrintPreview",
          Locale.getDefault(),
          JPrintPreviewPane.class.getClassLoader() );
      // The fallback copies every key and value of the bundle into the defaults at once; if this
      // second lookup also fails, its exception leaves the constructor.
      Enumeration keys = resourceBundle.getKeys();
      while ( keys.hasMoreElements() ) {
        String key = ( String )keys.nextElement();
        Object obj = resourceBundle.getObject(key);
        defaults.put(key, obj);
      }
    }
    // Navigation starts at the first page, matching the page field's initial value of 1.
    currentPageIndex = 0;
    this.printPreviewPane = printPreviewPane;
    this.large = large;

    // Keeps the controls in step with the pane; each branch handles one property name and ignores
    // controls not yet created.
    PropertyChangeListener pcl = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent pce) {
        String property = pce.getPropertyName();

        // Only an editable combo is re-selected to the pane's current layout on a scale change, so
        // its editor shows the layout's new scale.
        if ( "scale".equals( property ) ) {
          if ( zoomComboBox == null ) {
            return;
          }
          if ( !zoomComboBox.isEditable() ) {
            return;
          }
          LayoutManager layout = printPreviewPane.getLayout();
          zoomComboBox.setSelectedItem( layout );
        } else if ( "mode".equals( property ) ) {
          Integer oldModeInteger = ( Integer )pce.getOldValue();
          int oldMode = oldModeInteger.intValue();

          Integer newModeInteger = ( Integer )pce.getNewValue();
          int newMode = newModeInteger.intValue();

          // The old mode's button is deselected before the new mode's button is selected;
          // setSelected and clearSelection fire no action events, so the mode actions are not run
          // again. Any value other than the four constants ends in an AssertionError.
          switch ( oldMode ) {
            case ZOOM:
              break;
            case ZOOM_IN_OUT:
              if ( zoomToggleButton != null ) {
                zoomToggleButton.setSelected( false );
              }

              break;
            case ZOOM_IN_OUT_TOGGLE:
              // The group exists once either zoom in or zoom out toggle button has been made, so
              // clearing it deselects whichever toggle was on.
              if ( zoomInToggleButton != null ) {
                zoomInOutToggleGroup.clearSelection();
              }
              break;
            case ZOOM_TOGGLE:
              if ( zoomOutToggleButton != null ) {
                zoomInOutToggleGroup.clearSelection();
              }
              break;
            default:
              throw new AssertionError
                  ( "Unrecognized print preview mode: " + oldMode );
          }

          // The button matching the new mode is selected, so toggles follow modes set through code
          // as well as by clicks.
          switch ( newMode ) {
            case ZOOM:
              break;
            case ZOOM_IN_OUT:
              if ( zoomToggleButton != null ) {
                zoomToggleButton.setSelected( true );
              }

              break;
            case ZOOM_IN_OUT_TOGGLE:
              if ( zoomInToggleButton != null ) {
                zoomInToggleButton.setSelected( true );
              }
              break;
            case ZOOM_TOGGLE:
              if ( zoomOutToggleButton != null ) {
                zoomOutToggleButton.setSelected( true );
              }
              break;
            default:
              throw new AssertionError
                  ( "Unrecognized print preview mode: " + newMode );
          }
        } else if ( "pageable".equals( property ) ) {
          Pageable newPageable = ( Pageable )pce.getNewValue();
          int numberOfPages = newPageable.getNumberOfPages();

          // When the new pageable has no page at the current index, the index drops to -1, which
          // disables the first and previous page actions. Otherwise the index stays and the actions
          // follow the new page count.
          if ( numberOfPages <= currentPageIndex ) {
            setCurrentPageIndex( -1 );
          } else {
            // Re-applying the same index recomputes the enabled states against the new page count;
            // at index 0 of a new 3-page pageable, next and last become enabled.
            setCurrentPageIndex( currentPageIndex );
          }

          if ( formatter != null ) {
            // Only the maximum follows the page count; the minimum stays 1, so with 0 pages no
            // number is valid.
            formatter.setMaximum( new Integer( numberOfPages ) );
          }
        } else if ( "layout".equals( property ) ) {
          if ( zoomComboBox == null ) {
            return;
          }

          // Changing the selection fires the combo's item listener, which passes the same layout
          // back to the pane.
          Object layout = pce.getNewValue();
          zoomComboBox.setSelectedItem( layout );
        }
      }
    };

    printPreviewPane.addPropertyChangeListener( pcl );
  }

  /**
   * true adds the print button, false the print-all button; the button is created on first
   * request.
   */
  private void addPrintButton(JToolBar toolBar, boolean current) {
    JButton button = ( current
        ? getPrintButton()
        : getPrintAllButton() );
    toolBar.add( button );
  }

  /*
   * Instantiates the inner action class named after actionName and fills in
   * its name, icon, tool tip and mnemonic from the matching getters.
   */
  private Action createAction(String actionName) {
    try {

      // Example: "FirstPage" loads the inner class PrintPreviewSupport$FirstPageAction and calls
      // getFirstPageText, getFirstPageIcon, getFirstPageToolTip and getFirstPageMnemonic. Because
      // the class name is fixed, a subclass replaces an action by overriding its create method.
      String className = "sos.preview.PrintPreviewSupport$" + actionName + "Action";

      Class actionClass = Class.forName( className );

      Constructor constructor
          = actionClass.getDeclaredConstructor( new Class[] {
          PrintPreviewSupport.class} );
      Action action = ( Action )constructor.newInstance( new Object[] {
          this} );

      String textGetterName = "get" + actionName + "Text";
      Method textGetter = PrintPreviewSupport.class.getDeclaredMethod
          ( textGetterName, new Class[0] );
      // invoke dispatches on the runtime object, so getters overridden in a subclass supply the
      // text, icon, tool tip and mnemonic.
      String text = ( String )textGetter.invoke( this, new Object[0] );
      action.putValue( Action.NAME, text );

      String iconGetterName = "get" + actionName + "Icon";
      Method iconGetter = PrintPreviewSupport.class.getDeclaredMethod
          ( iconGetterName, new Class[0] );
      Icon icon = ( Icon )iconGetter.invoke( this, new Object[0] );
      action.putValue( Action.SMALL_ICON, icon );

      String toolTipGetterName = "get" + actionName + "ToolTip";
      Method toolTipGetter = PrintPreviewSupport.class.getDeclaredMethod
          ( toolTipGetterName, new Class[0] );
      String toolTip = ( String )toolTipGetter.invoke( this, new Object[0] );
      action.putValue( Action.SHORT_DESCRIPTION, toolTip );

      String mnemonicGetterName = "get" + actionName + "Mnemonic";
      Method mnemonicGetter = PrintPreviewSupport.class.getDeclaredMethod
          ( mnemonicGetterName, new Class[0] );
      // The int mnemonic getters come back from invoke boxed as Integer.
      Integer mnemonic = ( Integer )mnemonicGetter.invoke( this, new Object[0] );
      action.putValue( Action.MNEMONIC_KEY, mnemonic );

      return action;
    } catch ( Exception e ) {
      // Any reflective failure, such as a missing getter or class, is rethrown as an
      // AssertionError carrying the cause.
      throw new AssertionError( e );
    }
  }

  /**
   * Every non-toggle button is made here, so subclasses can change button creation in one place.
   */
  protected JButton createButton(Action action) {
    return new JButton( action );
  }

  /**
*Creates the first page action, which is initially disabled.
  *
*@see PrintPreviewSupport#getFirstPageAction()
*@see PrintPreviewSupport#getFirstPageButton()
  *
*@return a new first page action.
   */

  protected Action createFirstPageAction() {
    Action action = createAction( "FirstPage" );
    // The first page is current at start, so there is nothing to go back to.
    action.setEnabled( false );

    return action;
  }

  protected Action createLastPageAction() {
    Action action = createAction( "LastPage" );

    Pageable pageable = printPreviewPane.getPageable();
    int numberOfPages = pageable.getNumberOfPages();

    // With 0 or 1 pages the current page is already the last, so the action starts disabled.
    if ( numberOfPages <= 1 ) {
      action.setEnabled( false );
    }

    return action;
  }

  protected Action createNextPageAction() {
    Action action = createAction( "NextPage" );

    Pageable pageable = printPreviewPane.getPageable();
    int numberOfPages = pageable.getNumberOfPages();

    // With 0 or 1 pages there is no next page to go to, so the action starts disabled.
    if ( numberOfPages <= 1 ) {
      action.setEnabled( false );
    }

    return action;
  }

  protected JFormattedTextField createPageField() {
    Pageable pageable = printPreviewPane.getPageable();
    NumberFormat numberFormat = NumberFormat.getIntegerInstance();

    // The formatter is stored in the field so the "pageable" listener can later change its
    // maximum.
    formatter = new NumberFormatter( numberFormat );
    formatter.setMinimum( new Integer( 1 ) );
    // Valid page numbers run from 1 to the page count; with a 10-page document 12 is rejected.
    formatter.setMaximum( new Integer( pageable.getNumberOfPages() ) );

    final JFormattedTextField field = new JFormattedTextField( formatter );
    field.setHorizontalAlignment( JFormattedTextField.CENTER );

    // The value is set before the value listener is added below, so this first value does not
    // center a page.
    field.setValue( new Integer( 1 ) );
    field.setColumns( 4 );
    // Capping the maximum at the preferred size stops the toolbar from stretching the field.
    field.setMaximumSize( field.getPreferredSize() );

    FocusListener fl = new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        // Deferred until the focus event has been handled, so later processing of that event does
        // not undo the selection.
        SwingUtilities.invokeLater( new Runnable() {
          public void run() {
            field.selectAll();
          }
        } );
      }
    };
    field.addFocusListener( fl );

    // Enter is bound to the "check" action below in place of the field's default Enter handling.
    field.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
                             "check" );
    Action check = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        // An out-of-range or unreadable number gives look-and-feel feedback and selects the text
        // for retyping; the value and current page stay unchanged.
        if ( !field.isEditValid() ) {
          LookAndFeel laf = UIManager.getLookAndFeel();
          laf.provideErrorFeedback( field );
          field.selectAll();
        } else {
          try {
            // Committing sets the new value, which runs the value listener below and moves to that
            // page.
            field.commitEdit();
          } catch ( ParseException pe ) {
            // The edit was validated above
          }
        }
      }
    };

    field.getActionMap().put( "check", check );

    PropertyChangeListener listener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent pce) {
        // A committed edit holds whatever Number the integer format parsed, possibly a Long, so
        // the value is read as Number rather than Integer.
        Number number = ( Number )pce.getNewValue();
        int newPageNumber = number.intValue();
        // Page numbers are one-based, so page 3 becomes index 2; setCurrentPageIndex writes the
        // same value back, which fires no second change because the value is equal.
        setCurrentPageIndex( newPageNumber - 1 );
        // A value of 0, shown after the pageable shrank, maps to index -1 and is not centered.
        if ( currentPageIndex >= 0 ) {
          printPreviewPane.centerPage( currentPageIndex );
        }
      }
    };

    field.addPropertyChangeListener( "value", listener );

    String toolTip = getPageFieldToolTip();
    field.setToolTipText( toolTip );

    return field;
  }

  protected Action createPageSetupAction(PageableFactory pageableFactory) {
    // The factory is stored before the action is built; once getPageSetupAction has cached the
    // action, factories passed later are not stored.
    this.pageableFactory = pageableFactory;

    return createAction( "PageSetup" );
  }

  public static JPanel createNavigationPanel(PageableFactory pageableFactory,
      boolean current,
      Action closeAction,
      boolean large)
      throws NullPointerException {
    // A default page format produces the first pageable; a null factory throws the declared
    // NullPointerException.
    PageFormat pageFormat = new PageFormat();
    Pageable pageable = pageableFactory.createPageable( pageFormat );

    return createNavigationPanel( current, pageable,
                                  pageableFactory, closeAction, large );
  }

  public static JPanel createNavigationPanel(Pageable pageable,
                                             boolean current,
                                             Action closeAction,
                                             boolean large) {
    // Without a factory the panel gets no page setup button.
    return createNavigationPanel( current, pageable, null, closeAction, large );
  }

  private static JPanel createNavigationPanel(boolean current,
      Pageable pageable,
      PageableFactory
      pageableFactory,
      Action closeAction,
      boolean large) {
    JPanel mainPanel = new JPanel( new BorderLayout() );
    JPrintPreviewPane printPreviewPane = new JPrintPreviewPane( pageable );
    JPrintPreviewPaneUtilities utility = printPreviewPane.getUtility();
    // A 1 by 1 matrix layout shows exactly one page at a time.
    LayoutManager layout = utility.createMatrixLayout( printPreviewPane,
                                                       1,
                                                       1 );
    printPreviewPane.setLayout( layout );
    // Page numbers are hidden and page selection is turned off, so page setup always edits the
    // first page's format.
    printPreviewPane.setPageNumbersAreShown( false );
    printPreviewPane.setPageSelectionAllowed( false );

    PrintPreviewSupport printPreviewSupport = new PrintPreviewSupport
        ( printPreviewPane, large );
    JToolBar toolBar = new JToolBar();
    // The current flag picks between the print button and the print-all button.
    printPreviewSupport.addPrintButton( toolBar, current );
    toolBar.addSeparator();

    // The page setup button and its separator appear only when a factory was given.
    if ( pageableFactory != null ) {
      JButton pageSetupButton = printPreviewSupport.getPageSetupButton(
          pageableFactory );
      toolBar.add( pageSetupButton );
      toolBar.addSeparator();
    }

    JButton firstPageButton = printPreviewSupport.getFirstPageButton();
    // Text is cleared to leave icon-only buttons; the tool tip set by createAction stays.
    firstPageButton.setText( "" );
    toolBar.add( firstPageButton );

    JButton previousPageButton = printPreviewSupport.getPreviousPageButton();
    previousPageButton.setText( "" );
    toolBar.add( previousPageButton );
    toolBar.addSeparator();

    JFormattedTextField pageField = printPreviewSupport.getPageField();
    toolBar.add( pageField );
    toolBar.addSeparator();

    JButton nextPageButton = printPreviewSupport.getNextPageButton();
    nextPageButton.setText( "" );
    toolBar.add( nextPageButton );

    JButton lastPageButton = printPreviewSupport.getLastPageButton();
    lastPageButton.setText( "" );
    toolBar.add( lastPageButton );
    toolBar.addSeparator();

    // closeAction must not be null, since getCloseButton reads its values before building the
    // button.
    JButton closeButton = printPreviewSupport.getCloseButton( closeAction );
    toolBar.add( closeButton );

    mainPanel.add( toolBar, BorderLayout.PAGE_START );

    // No scroll bars are shown, so pages are reached only through the navigation controls.
    JScrollPane printPreviewPaneScrollPane = new JScrollPane
        ( printPreviewPane,
          JScrollPane.
          VERTICAL_SCROLLBAR_NEVER,
          JScrollPane.
          HORIZONTAL_SCROLLBAR_NEVER );
    mainPanel.add( printPreviewPaneScrollPane, BorderLayout.CENTER );

    return mainPanel;
  }

  protected Action createPreviousPageAction() {
    Action action = createAction( "PreviousPage" );
    action.setEnabled( false );

    return action;
  }

  protected Action createPrintAction() {
    return createAction( "Print" );
  }

  protected Action createPrintAllAction() {
    return createAction( "PrintAll" );
  }

  protected JToggleButton createToggleButton(Action action) {
    return new JToggleButton( action );
  }

  public static JPanel createZoomPanel(PageableFactory pageableFactory,
      boolean current,
      int zoomFlavor,
      Action closeButtonAction,
      boolean large)
      throws IllegalArgumentException, NullPointerException {
    PageFormat pageFormat = new PageFormat();
    // A default page format produces the first pageable; a null factory throws the declared
    // NullPointerException.
    Pageable pageable = pageableFactory.createPageable( pageFormat );

    return createZoomPanel( current,
                            pageable,
                            pageableFactory,
                            closeButtonAction,
                            large,
                            zoomFlavor );
  }

  public static JPanel createZoomPanel(Pageable pageable,
      boolean current,
      int zoomFlavor,
      Action closeButtonAction,
      boolean large)
      throws IllegalArgumentException, NullPointerException {
    // Without a factory the panel gets no page setup button.
    return createZoomPanel( current,
                            pageable,
                            null,
                            closeButtonAction,
                            large,
                            zoomFlavor );
  }

  private static JPanel createZoomPanel(boolean current,
                                        Pageable pageable,
                                        PageableFactory pageableFactory,
                                        Action closeButtonAction,
                                        boolean large,
                                        int zoomFlavor) {
    JPanel mainPanel = new JPanel( new BorderLayout() );
    JPrintPreviewPane printPreviewPane = new JPrintPreviewPane( pageable );
    JPrintPreviewPaneUtilities utility = printPreviewPane.getUtility();
    LayoutManager layout = utility.createMatrixLayout( printPreviewPane,
                                                       1,
                                                       1 );
    // The pane starts with one page in view; the zoom combo can replace this layout later.
    printPreviewPane.setLayout( layout );

    PrintPreviewSupport printPreviewSupport = new PrintPreviewSupport
        ( printPreviewPane, large );
    JToolBar toolBar = new JToolBar();
    printPreviewSupport.addPrintButton( toolBar, current );
    toolBar.addSeparator();

    if ( pageableFactory != null ) {
      JButton pageSetupButton = printPreviewSupport.getPageSetupButton(
          pageableFactory );
      toolBar.add( pageSetupButton );
      toolBar.addSeparator();
    }

    switch ( zoomFlavor ) {
      // This flavor adds no zoom buttons and only puts the pane in mode ZOOM_IN_OUT.
      case ZOOM:
        printPreviewPane.setMode( ZOOM_IN_OUT );
        break;
      case ZOOM_IN_OUT:
        JButton zoomInButton = printPreviewSupport.getZoomInButton();
        zoomInButton.setText( "" );
        toolBar.add( zoomInButton );

        JButton zoomOutButton = printPreviewSupport.getZoomOutButton();
        zoomOutButton.setText( "" );
        toolBar.add( zoomOutButton );
        toolBar.addSeparator();
        break;
      case ZOOM_IN_OUT_TOGGLE:
        JToggleButton zoomInToggleButton
            = printPreviewSupport.getZoomInToggleButton();
        zoomInToggleButton.setText( "" );
        // doClick selects the zoom in toggle and runs its action, so the pane starts in mode
        // ZOOM_IN_OUT_TOGGLE before the button is added to the toolbar.
        zoomInToggleButton.doClick();
        toolBar.add( zoomInToggleButton );

        JToggleButton zoomOutToggleButton
            = printPreviewSupport.getZoomOutToggleButton();
        zoomOutToggleButton.setText( "" );
        toolBar.add( zoomOutToggleButton );
        toolBar.addSeparator();
        break;
      case ZOOM_TOGGLE:
        JToggleButton zoomToggleButton
            = printPreviewSupport.getZoomToggleButton();
        zoomToggleButton.setText( "" );
        toolBar.add( zoomToggleButton );
        toolBar.addSeparator();
        break;
      default:
        // Print and setup buttons may already be built when an unknown flavor is rejected, but no
        // panel is returned.
        throw new IllegalArgumentException( "Invalid zoomFlavor "
                                            + zoomFlavor );
    }

    // The combo is editable and includes the special layouts; since the support object is new,
    // these arguments take effect.
    JComboBox zoomComboBox = printPreviewSupport.getZoomComboBox( true, true );
    toolBar.add( zoomComboBox );
    toolBar.addSeparator();

    JButton closeButton = printPreviewSupport.getCloseButton
        ( closeButtonAction );
    toolBar.add( closeButton );

    mainPanel.add( toolBar, BorderLayout.PAGE_START );

    // Unlike the navigation panel, this scroll pane keeps its default scroll bar policy, since
    // zoomed pages can be larger than the view.
    JScrollPane printPreviewPaneScrollPane = new JScrollPane
        ( printPreviewPane );
    mainPanel.add( printPreviewPaneScrollPane, BorderLayout.CENTER );

    return mainPanel;
  }

  protected JComboBox createZoomComboBox(boolean editable,
                                         boolean specialLayouts) {
    // The separator-aware model lets the separator entry sit between the zoom and special layouts.
    final JComboBox zoomComboBox = new JComboBox
        ( new SeparatorComboBoxModel() );
    zoomComboBox.setEditable( editable );

    String toolTip = getZoomComboBoxToolTipText();
    zoomComboBox.setToolTipText( toolTip );

    // Insertion order matters because ZoomFormatter tries the formats in this order: zoom, matrix,
    // fit, then fit-all.
    Map formatMap = new LinkedHashMap();
    // The zoom format wraps the static percent format current at this time.
    formatMap.put( ZoomLayout.class, new ZoomLayoutFormat( zoomFormat ) );
    formatMap.put( MatrixLayout.class, MatrixLayoutFormat.getInstance() );
    FitLayoutFormat fitLayoutFormat = FitLayoutFormat.getInstance();
    formatMap.put( FitLayout.class, fitLayoutFormat );
    formatMap.put( FitAllLayout.class, FitAllLayoutFormat.getInstance() );

    ListCellRenderer cellRenderer = new LayoutCellRenderer( formatMap );

    // The separator renderer wraps the layout renderer, which draws the non-separator rows.
    ListCellRenderer separatorRenderer = new SeparatorListCellRenderer
        ( cellRenderer );
    zoomComboBox.setRenderer( separatorRenderer );

    AbstractFormatter formatter = new ZoomFormatter( formatMap );

    ComboBoxEditor editor = new ZoomComboBoxEditor( formatter );
    zoomComboBox.setEditor( editor );

    FocusListener fl = new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        SwingUtilities.invokeLater( new Runnable() {
          public void run() {
            ComboBoxEditor editor = zoomComboBox.getEditor();
            editor.selectAll();
          }
        } );
      }
    };

    // The focus listener goes on the editor's text field, the component that takes focus when the
    // combo is editable.
    Component editorComponent
        = zoomComboBox.getEditor().getEditorComponent();
    editorComponent.addFocusListener( fl );

    // Rows are the zoom layouts from largest to smallest, then, if asked, a separator and the
    // special layouts.
    List zoomLayouts = getZoomLayouts();
    Iterator listIterator = zoomLayouts.iterator();

    while ( listIterator.hasNext() ) {
      zoomComboBox.addItem( listIterator.next() );
    }

    if ( specialLayouts ) {
      zoomComboBox.addItem( SeparatorListCellRenderer.SEPARATOR );

      List specialLayoutList = getSpecialLayouts();
      listIterator = specialLayoutList.iterator();

      while ( listIterator.hasNext() ) {
        zoomComboBox.addItem( listIterator.next() );
      }
    }

    // Only SELECTED events are acted on, so the DESELECTED event for the previous item does not
    // change the pane's layout.
    ItemListener il = new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        if ( ie.getStateChange() == ItemEvent.SELECTED ) {
          Object obj = ie.getItem();
          LayoutManager layout = ( LayoutManager )obj;
          printPreviewPane.setLayout( layout );
        }
      }
    };

    // Listeners are added after the items, so filling the combo does not set the pane's layout.
    zoomComboBox.addItemListener( il );
    zoomComboBox.addActionListener( new SeparatorActionListener() );
    // Capping the maximum at the minimum size stops the toolbar from stretching the combo.
    zoomComboBox.setMaximumSize( zoomComboBox.getMinimumSize() );

    return zoomComboBox;
  }

  protected Action createZoomInAction() {
    return createAction( "ZoomIn" );
  }

  protected Action createZoomInToggleAction() {
    return createAction( "ZoomInToggle" );
  }

  protected Action createZoomOutAction() {
    return createAction( "ZoomOut" );
  }

  protected Action createZoomOutToggleAction() {
    return createAction( "ZoomOutToggle" );
  }

  protected Action createZoomToggleAction() {
    return createAction( "ZoomToggle" );
  }

  public JButton getCloseButton(Action closeAction) {
    // The first close action given wins; actions passed on later calls are ignored.
    if ( closeButton != null ) {
      return closeButton;
    }

    // Only a missing name, mnemonic or tool tip is filled in from this class's getters, so values
    // set by the caller are kept.
    Object text = closeAction.getValue( closeAction.NAME );

    if ( text == null ) {
      String closeText = getCloseText();
      closeAction.putValue( Action.NAME, closeText );
    }

    Object mnemonic =
        closeAction.getValue( closeAction.MNEMONIC_KEY );

    if ( mnemonic == null ) {
      int closeMnemonic = getCloseMnemonic();
      Integer closeMnemonicObject = new Integer( closeMnemonic );
      closeAction.putValue( Action.MNEMONIC_KEY, closeMnemonicObject );
    }

    Object toolTip = closeAction.getValue( Action.SHORT_DESCRIPTION );

    if ( toolTip == null ) {
      String closeToolTip = getCloseToolTip();
      closeAction.putValue( Action.SHORT_DESCRIPTION, closeToolTip );
    }

    // Stored so that PrintAllAction can close the preview after printing.
    this.closeAction = closeAction;
    closeButton = createButton( closeAction );

    return closeButton;
  }

  public int getCloseMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getCloseText() {
    // Text lookups go through UIManager, which holds the bundle installed by the constructor.
    return lookupResource( "close" );
  }

  public String getCloseToolTip() {
    return lookupResource( "close_tooltip" );
  }

    /**
     * Returns the first page action; or, if none has been created yet,
     * {@linkplain #createFirstPageAction() creates} a new first page action,
     * which is returned.
     *
     * @return the first page action.
     *
     * @see PrintPreviewSupport#createFirstPageAction()
     * @see PrintPreviewSupport#getFirstPageButton()
     */

  public Action getFirstPageAction() {
    if (firstPageAction != null) {
      return firstPageAction;
    }

    firstPageAction = createFirstPageAction();
    return firstPageAction;
  }


    /**
     * Returns the first page button; or, if none has been created yet,
     * {@linkplain #createButton creates} a new button from the
     * {@linkplain #getFirstPageAction() first page action}.
     *
     * @return  the first page button.
     *
     * @see PrintPreviewSupport#getFirstPageAction
     * @see PrintPreviewSupport#getFirstPageIcon
     * @see PrintPreviewSupport#getFirstPageMnemonic
     * @see PrintPreviewSupport#getFirstPageText()
     * @see PrintPreviewSupport#getFirstPageToolTip
     */

  public JButton getFirstPageButton() {
    if (firstPageButton != null) {
      return firstPageButton;
    }

    Action firstPageAction = getFirstPageAction();
    firstPageButton = createButton(firstPageAction);

    return firstPageButton;
  }

  public Icon getFirstPageIcon() {
    // loadIcon picks the first file name for small icons and the second when large icons were
    // requested.
    return loadIcon("toolbarButtonGraphics/media/Rewind16.gif",
                    "toolbarButtonGraphics/media/Rewind24.gif");
  }

  public int getFirstPageMnemonic() {
    return KeyEvent.VK_HOME;
  }

  public String getFirstPageText() {
    return lookupResource("first_page");
  }

  public String getFirstPageToolTip() {
    return lookupResource("first_page_tooltip");
  }

  public boolean getLargeIconsAreUsed() {
    return large;
  }

  public Action getLastPageAction() {
    if (lastPageAction != null) {
      return lastPageAction;
    }

    // Built once; whether it starts enabled depends on the page count at that moment.
    lastPageAction = createLastPageAction();
    return lastPageAction;
  }

  public JButton getLastPageButton() {
    if (lastPageButton != null) {
      return lastPageButton;
    }

    Action lastPageAction = getLastPageAction();
    lastPageButton = createButton(lastPageAction);

    return lastPageButton;
  }

  public Icon getLastPageIcon() {
    return loadIcon("toolbarButtonGraphics/media/FastForward16.gif",
                    "toolbarButtonGraphics/media/FastForward24.gif");
  }

  public int getLastPageMnemonic() {
    return KeyEvent.VK_END;
  }

  public String getLastPageText() {
    return lookupResource("last_page");
  }

  public String getLastPageToolTip() {
    return lookupResource("last_page_tooltip");
  }

  public Action getNextPageAction() {
    if (nextPageAction != null) {
      return nextPageAction;
    }

    // Built once; whether it starts enabled depends on the page count at that moment.
    nextPageAction = createNextPageAction();
    return nextPageAction;
  }

  public JButton getNextPageButton() {
    if (nextPageButton != null) {
      return nextPageButton;
    }

    Action nextPageAction = getNextPageAction();
    nextPageButton = createButton(nextPageAction);

    return nextPageButton;
  }

  public Icon getNextPageIcon() {
    return loadIcon("toolbarButtonGraphics/media/StepForward16.gif",
                    "toolbarButtonGraphics/media/StepForward24.gif");
  }

  public int getNextPageMnemonic() {
    return KeyEvent.VK_RIGHT;
  }

  public String getNextPageText() {
    return lookupResource("next_page");
  }

  public String getNextPageToolTip() {
    return lookupResource("next_page_tooltip");
  }

  private PageableFactory getPageableFactory() {
    // Null unless createPageSetupAction has run.
    return pageableFactory;
  }

  public JFormattedTextField getPageField() {
    if (pageField != null) {
      return pageField;
    }

    // Creating the field also sets the formatter field that the "pageable" listener adjusts; the
    // field starts at 1 whatever the current index is.
    pageField = createPageField();
    return pageField;
  }

  public String getPageFieldToolTip() {
    return lookupResource("page_field_tooltip");
  }

  public Action getPageSetupAction(PageableFactory pageableFactory) {
    if (pageSetupAction != null) {
      return pageSetupAction;
    }

    // The factory argument matters only on this first call, when it is stored for PageSetupAction.
    pageSetupAction = createPageSetupAction(pageableFactory);
    return pageSetupAction;
  }

  public JButton getPageSetupButton(PageableFactory pageableFactory) {
    if (pageSetupButton != null) {
      return pageSetupButton;
    }

    Action pageSetupAction = getPageSetupAction(pageableFactory);
    pageSetupButton = createButton(pageSetupAction);

    return pageSetupButton;
  }

  public Icon getPageSetupIcon() {
    return loadIcon("toolbarButtonGraphics/general/PageSetup16.gif",
                    "toolbarButtonGraphics/general/PageSetup24.gif");
  }

  public int getPageSetupMnemonic() {
    return KeyEvent.VK_G;
  }

  public String getPageSetupText() {
    return lookupResource("page_setup");
  }

  public String getPageSetupToolTip() {
    return lookupResource("page_setup_tooltip");
  }

  public Action getPreviousPageAction() {
    if (previousPageAction != null) {
      return previousPageAction;
    }

    // Built once and initially disabled, since navigation starts at the first page.
    previousPageAction = createPreviousPageAction();
    return previousPageAction;
  }

  public JButton getPreviousPageButton() {
    if (previousPageButton != null) {
      return previousPageButton;
    }

    Action previousPageAction = getPreviousPageAction();
    previousPageButton = createButton(previousPageAction);

    return previousPageButton;
  }

  public Icon getPreviousPageIcon() {
    return loadIcon("toolbarButtonGraphics/media/StepBack16.gif",
                    "toolbarButtonGraphics/media/StepBack24.gif");
  }

  public int getPreviousPageMnemonic() {
    return KeyEvent.VK_LEFT;
  }

  public String getPreviousPageText() {
    return lookupResource("previous_page");
  }

  public String getPreviousPageToolTip() {
    return lookupResource("previous_page_tooltip");
  }

  public JPrintPreviewPane getPrintPreviewPane() {
    return printPreviewPane;
  }

  public Action getPrintAction() {
    if (printAction != null) {
      return printAction;
    }

    printAction = createPrintAction();
    return printAction;
  }

  public JButton getPrintButton() {
    if (printButton != null) {
      return printButton;
    }

    Action action = getPrintAction();
    printButton = createButton(action);

    return printButton;
  }

  public Action getPrintAllAction() {
    if (printAllAction != null) {
      return printAllAction;
    }
    printAllAction = createPrintAllAction();
    return printAllAction;
  }

  public JButton getPrintAllButton() {
    if (printAllButton != null) {
      return printAllButton;
    }
    Action action = getPrintAllAction();
    printAllButton = createButton(action);

    return printAllButton;
  }

  public Icon getPrintAllIcon() {
    return loadIcon("toolbarButtonGraphics/general/Print16.gif",
                    "toolbarButtonGraphics/general/Print24.gif");
  }

  public int getPrintAllMnemonic() {
    return KeyEvent.VK_P;
  }

  public String getPrintAllText() {
    return lookupResource("print_all");
  }

  public String getPrintAllToolTip() {
    return lookupResource("print_all_tooltip");
  }

  public Icon getPrintIcon() {
    // Uses the same icon files as print-all, so both buttons look alike and differ by text and
    // tool tip.
    return loadIcon("toolbarButtonGraphics/general/Print16.gif",
                    "toolbarButtonGraphics/general/Print24.gif");
  }

  public int getPrintMnemonic() {
    return KeyEvent.VK_P;
  }

  public String getPrintText() {
    return lookupResource("print");
  }

  public String getPrintToolTip() {
    return lookupResource("print_tooltip");
  }

  public List getSpecialLayouts() {
    // A new list is built on every call, in order fit-all, fit, a 1 by 1 matrix and a 1 by 2
    // matrix.
    List specialLayoutList = new ArrayList(4);
    JPrintPreviewPane printPreviewPane = getPrintPreviewPane();
    JPrintPreviewPaneUtilities utility = printPreviewPane.getUtility();

    LayoutManager fitAllLayout = utility.createFitAllLayout(printPreviewPane);
    specialLayoutList.add(fitAllLayout);

    LayoutManager fitLayout = utility.createFitLayout(printPreviewPane);
    specialLayoutList.add(fitLayout);

    LayoutManager singleMatrixLayout = utility.createMatrixLayout(
        printPreviewPane, 1, 1);
    specialLayoutList.add(singleMatrixLayout);

    LayoutManager doubleMatrixLayout = utility.createMatrixLayout(
        printPreviewPane, 1, 2);
    specialLayoutList.add(doubleMatrixLayout);

    return specialLayoutList;
  }

  public JComboBox getZoomComboBox(boolean editable, boolean includeSpecial){
    // The arguments only matter on the first call; afterwards the cached combo is returned as
    // first built.
    if (zoomComboBox != null) {
      return zoomComboBox;
    }

    zoomComboBox = createZoomComboBox(editable, includeSpecial);
    return zoomComboBox;
  }

  public String getZoomComboBoxToolTipText() {
    return lookupResource("zoom_combobox_tooltip");
  }

  public Action getZoomInAction(){
    if (zoomInAction != null) {
      return zoomInAction;
    }

    zoomInAction = createZoomInAction();
    return zoomInAction;
  }

  public JButton getZoomInButton() {
    if (zoomInButton != null) {
      return zoomInButton;
    }

    Action zoomInAction = getZoomInAction();
    zoomInButton = createButton(zoomInAction);

    return zoomInButton;
  }

  public Icon getZoomInIcon() {
    // The same file is given for both sizes, so the large flag does not change this icon.
    return loadIcon("sos/preview/res/zoomin.gif",
                    "sos/preview/res/zoomin.gif");
  }

  public int getZoomInMnemonic() {
    return KeyEvent.VK_PLUS;
  }

  public String getZoomInText() {
    return lookupResource("zoom_in");
  }

  public String getZoomInToolTip() {
    return lookupResource("zoom_in_tooltip");
  }

  public Action getZoomInToggleAction(){
    if (zoomInToggleAction != null) {
      return zoomInToggleAction;
    }

    zoomInToggleAction = createZoomInToggleAction();
    return zoomInToggleAction;
  }

  public JToggleButton getZoomInToggleButton() {
    if (zoomInToggleButton != null) {
      return zoomInToggleButton;
    }

    Action zoomInToggleAction = getZoomInToggleAction();
    zoomInToggleButton = createToggleButton(zoomInToggleAction);

    if (zoomInOutToggleGroup == null) {
      zoomInOutToggleGroup = new ButtonGroup();
    }

    // Joining the group makes selecting this toggle deselect the zoom out toggle.
    zoomInOutToggleGroup.add(zoomInToggleButton);

    return zoomInToggleButton;
  }

  public Icon getZoomInToggleIcon() {
    return loadIcon("sos/preview/res/zoomin.gif",
                    "sos/preview/res/zoomin.gif");
  }

  public int getZoomInToggleMnemonic() {
    return KeyEvent.VK_PLUS;
  }

  public String getZoomInToggleText() {
    return lookupResource("zoom_in_toggle");
  }

  public String getZoomInToggleToolTip() {
    return lookupResource("zoom_in_toggle_tooltip");
  }

    /**
     * This method returns a mutable list of the default zoom layouts. The
     * default zoom layouts on the list are generated by the print preview pane
     * utility.
     * <p>
     * <i>Implementation Note:</i> The current implementation generates and
     * places seven zoom layouts on the list.
  *
  *<P><DL>
  *<DT><B>See Also:</B>
  *<DD>{@linkplain JPrintPreviewPaneUtilities#createZoomLayout(JPrintPreviewPane, double)}
  *</DL>
  *
  *@return the <code>List</code> object consisting of zoom layouts.
   */

  public List getZoomLayouts() {
    // Scales run from 4.0 down to 0.25, largest first, which is the order the combo lists them;
    // with the percent format they read from 400 down to 25 percent.
    List zoomLayouts = new ArrayList(7);
    JPrintPreviewPane printPreviewPane = getPrintPreviewPane();
    JPrintPreviewPaneUtilities utility = printPreviewPane.getUtility();

    LayoutManager layout;

    layout = utility.createZoomLayout(printPreviewPane, 4.0);
    zoomLayouts.add(layout);

    layout = utility.createZoomLayout(printPreviewPane, 2.0);
    zoomLayouts.add(layout);

    layout = utility.createZoomLayout(printPreviewPane, 1.5);
    zoomLayouts.add(layout);

    layout = utility.createZoomLayout(printPreviewPane, 1.0);
    zoomLayouts.add(layout);

    layout = utility.createZoomLayout(printPreviewPane, 0.75);
    zoomLayouts.add(layout);

    layout = utility.createZoomLayout(printPreviewPane, 0.50);
    zoomLayouts.add(layout);

    layout = utility.createZoomLayout(printPreviewPane, 0.25);
    zoomLayouts.add(layout);

    return zoomLayouts;
  }

  public Action getZoomOutAction(){
    if (zoomOutAction != null) {
      return zoomOutAction;
    }

    zoomOutAction = createZoomOutAction();
    return zoomOutAction;
  }

  public JButton getZoomOutButton() {
    if (zoomOutButton != null) {
      return zoomOutButton;
    }

    Action zoomOutAction = getZoomOutAction();
    zoomOutButton = createButton(zoomOutAction);

    return zoomOutButton;
  }

  public Icon getZoomOutIcon() {
    return loadIcon("sos/preview/res/zoomout.gif",
                    "sos/preview/res/zoomout.gif");
  }

  public int getZoomOutMnemonic() {
    return KeyEvent.VK_MINUS;
  }

  public String getZoomOutText() {
    return lookupResource("zoom_out");
  }

  public String getZoomOutToolTip() {
    return lookupResource("zoom_out_tooltip");
  }

  public Action getZoomOutToggleAction(){
    if (zoomOutToggleAction != null) {
      return zoomOutToggleAction;
    }

    zoomOutToggleAction = createZoomOutToggleAction();
    return zoomOutToggleAction;
  }

  public JToggleButton getZoomOutToggleButton() {
    if (zoomOutToggleButton != null) {
      return zoomOutToggleButton;
    }

    Action zoomOutToggleAction = getZoomOutToggleAction();
    zoomOutToggleButton = createToggleButton(zoomOutToggleAction);

    if (zoomInOutToggleGroup == null) {
      zoomInOutToggleGroup = new ButtonGroup();
    }

    // Joining the group makes selecting this toggle deselect the zoom in toggle.
    zoomInOutToggleGroup.add(zoomOutToggleButton);

    return zoomOutToggleButton;
  }

  public Icon getZoomOutToggleIcon() {
    return loadIcon("sos/preview/res/zoomout.gif",
                    "sos/preview/res/zoomout.gif");
  }

  public int getZoomOutToggleMnemonic() {
    return KeyEvent.VK_MINUS;
  }

  public String getZoomOutToggleText() {
    return lookupResource("zoom_out_toggle");
  }

  public String getZoomOutToggleToolTip() {
    return lookupResource("zoom_out_toggle_tooltip");
  }

  public Action getZoomToggleAction() {
    if (zoomToggleAction != null) {
      return zoomToggleAction;
    }

    zoomToggleAction = createZoomToggleAction();
    return zoomToggleAction;
  }

  public JToggleButton getZoomToggleButton(){
    if (zoomToggleButton != null) {
      return zoomToggleButton;
    }

    Action zoomToggleAction = getZoomToggleAction();
    // This toggle is not added to the zoom in/out group, so its selection is independent of those
    // two.
    zoomToggleButton = createToggleButton(zoomToggleAction);

    return zoomToggleButton;
  }

  public Icon getZoomToggleIcon() {
    return loadIcon("sos/preview/res/zoom.gif",
                    "sos/preview/res/zoom.gif");
  }

  public int getZoomToggleMnemonic() {
    return KeyEvent.VK_Z;
  }

  public String getZoomToggleText() {
    return lookupResource("zoom_toggle");
  }

  public String getZoomToggleToolTip() {
    return lookupResource("zoom_toggle_tooltip");
  }

  /**
   * Shows the exception's localized message in an error dialog over the pane; subclasses may
   * override to report errors differently.
   */
  protected void handlePrinterException(PrinterException pe) {
    JPrintPreviewPane printPreviewPane = getPrintPreviewPane();
    String message = pe.getLocalizedMessage();
    String title = lookupResource("printing_error");
    int messageType = JOptionPane.ERROR_MESSAGE;
    JOptionPane.showMessageDialog(printPreviewPane,
                                  message,
                                  title,
                                  messageType);
  }

  private Icon loadIcon(String smallIconFilename,
                        String largeIconFilename) {
    // The choice follows the large flag given to the constructor.
    String iconFilename = getLargeIconsAreUsed()
        ? largeIconFilename
        : smallIconFilename;

    return Utility.loadIcon(this, iconFilename);
  }

  private String lookupResource(String key) {
    // UIManager.getString returns null for a missing key, so an absent entry leaves the action or
    // tool tip without text.
    return UIManager.getString(key);
  }

  /**
   * Example with 5 pages: index 4 enables first and previous, disables last and next, and shows 5;
   * index -1 disables first and previous and shows 0.
   */
  private void setCurrentPageIndex(int currentPageIndex){
    this.currentPageIndex = currentPageIndex;

    Pageable pageable = printPreviewPane.getPageable();
    // An empty pageable gives -1, so next and last are disabled even at index -1.
    int lastPageIndex = pageable.getNumberOfPages() - 1;

    if (firstPageAction != null) {
      firstPageAction.setEnabled(currentPageIndex > 0);
    }

    if (previousPageAction != null) {
      previousPageAction.setEnabled(currentPageIndex > 0);
    }

    if (lastPageAction != null) {
      lastPageAction.setEnabled(currentPageIndex < lastPageIndex);
    }

    if (nextPageAction != null) {
      nextPageAction.setEnabled(currentPageIndex < lastPageIndex);
    }

    if (pageField != null) {
      // The field shows the one-based page number; a changed value runs the field's value
      // listener, which calls back here with the same index.
      pageField.setValue(new Integer(currentPageIndex + 1));
    }
  }

  /**
   * Creates a <code>Pageable</code> for a given page format; used by the
   * page setup action to rebuild the previewed document.
   *
   * @see PrintPreviewSupport#createPageSetupAction(PageableFactory)
   */

  public static interface PageableFactory {

    /**
     * Creates a pageable laid out with the given page format.
     */

    public abstract Pageable createPageable(PageFormat pageFormat)
        ;
  }
}
