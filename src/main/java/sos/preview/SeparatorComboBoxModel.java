package sos.preview;

import javax.swing.DefaultComboBoxModel;

/**
 * SeparatorComboBoxModel is used to ensure a decorator item is not selected.
 */

class SeparatorComboBoxModel extends DefaultComboBoxModel {

	/* (non-Javadoc)
	 * @see javax.swing.DefaultComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	@Override
	public void setSelectedItem(Object item) {
		// Selecting the separator is ignored, so the previous selection stays and no change is
		// fired.
		if (SeparatorListCellRenderer.SEPARATOR.equals(item)) {
			return;
		}

		super.setSelectedItem(item);
	}
}
