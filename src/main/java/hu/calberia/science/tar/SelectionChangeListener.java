package hu.calberia.science.tar;

/**
 * Listener interface for listening model changes
 *
 */
interface SelectionChangeListener {
	/**
	 * Receives the list that changed so listeners can read its new state.
	 */
	void changePerformed(SelectionList selectionList);
}
