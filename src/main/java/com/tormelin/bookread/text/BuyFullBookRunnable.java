/*
 * Shows the full-book purchase dialog for the loader's activity, with the price taken from the buy
 * result's read config. BuyFullBookTask later reads the stored result to decide whether the next
 * load is free-read.
 */
package com.tormelin.bookread.text;

import com.tormelin.chapterbuy.ChapterBuyResult;

class BuyFullBookRunnable implements Runnable
{
    final ChapterBuyResult buyResult;
    final PreviousPageLoader outer;

    BuyFullBookRunnable(PreviousPageLoader loader, ChapterBuyResult result)
    {
        outer = loader;
        buyResult = result;
    }

    @Override
    public void run()
    {
        (new FullBookBuyDialog(outer.outer, outer.outer.bookId, outer.outer.getBookTitleFromPath(), buyResult.getReadConfig().getFullBookPrice(), 
            new BuyFullBookDialogCallback(this))).show();
    }
}
