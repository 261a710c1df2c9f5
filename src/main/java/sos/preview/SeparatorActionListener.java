package sos.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * SeparatorActionListener prevents a decorator item from being selected.
 */

class SeparatorActionListener implements ActionListener {
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Any event source other than a JComboBox fails this cast.
		JComboBox comboBox = (JComboBox) event.getSource();
		Object item = comboBox.getSelectedItem();
		if (!SeparatorListCellRenderer.SEPARATOR.equals(item)) {
			return;
		}

		// Step back to the item before the separator.
		int index = comboBox.getSelectedIndex();
		// The separator must not be the first item, or -1 is passed and the selection is cleared.
		comboBox.setSelectedIndex(index - 1);
	}
}
