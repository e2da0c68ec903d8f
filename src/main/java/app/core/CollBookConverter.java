package app.core;

import com.dalvodor.qaynek.model.bean.BookInfoBean;
import com.dalvodor.qaynek.model.bean.CollBookBean;

/** The reader's book from the server's book details; the catalog is added once it is loaded. */
public class CollBookConverter {

    public static CollBookBean convert(BookInfoBean bookInfo) {
        CollBookBean collBook = new CollBookBean();
        collBook.setId(bookInfo.getId());
        return collBook;
    }
}
