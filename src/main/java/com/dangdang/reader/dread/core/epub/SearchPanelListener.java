/*
 * Handles the search panel's previous/next, show-results and close actions. A hit in the chosen
 * direction is fetched from the global window, stored as the current one in SearchHolder, and
 * handed to the controller's search result operation to jump there.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.holder.SearchHolder;

final class SearchPanelListener implements DictionaryPopup.PanelListener
{

    final EpubReadController controller;

    SearchPanelListener(EpubReadController final_controller)
    {
        controller = final_controller;
    }

    @Override
    public final void gotoPageOnSearch(boolean flag)
    {
        AnchorElement anchorelement;
        if (flag)
        {
            anchorelement = controller.getGlobalWindow().getOneSearch(true);
        } else
        {
            anchorelement = controller.getGlobalWindow().getOneSearch(false);
        }
        // A null hit means no further match in that direction: flag true shows the start-of-file
        // toast, and false the end-of-file toast.
        if (anchorelement != null)
        {
            SearchHolder.getHolder().setCurrent(anchorelement);
            controller.searchResultOperation.gotoPageOnSearch(anchorelement.getChapter(), anchorelement.getKeywordStartIndex(), anchorelement.getKeywordEndIndex());

        } else
        if (flag)
        {
            controller.showToast(R.string.reader_text_search_file_start);
        } else
        {
            controller.showToast(R.string.reader_text_search_file_end);
        }
    }

    @Override
    public final void showSearchResult()
    {
        controller.getGlobalWindow().hideReaderTextSearchWindow(false);
        controller.getGlobalWindow().showReaderTextSearchResultWindow(null, false, true, false);
    }

    /**
     * Always resets the current hit and clears the selection; the running search is stopped only
     * when flag is true.
     */
    @Override
    public final void hide(boolean flag)
    {
        SearchHolder.getHolder().resetCurrent();
        if (flag)
        {
            controller.searchBookStop();

        }
        controller.clearSelection();
    }


}
