package j1;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * Turns a channel page answer (141) into the paging result the channel view keeps.
 */
public class DtoConverter {
    public static ProtocolData.DtoResult convert(ProtocolData.Response141 response) {
        ProtocolData.DtoResult result = ProtocolData.getInstance().new DtoResult();
        result.skip = response.skip;
        result.skipBooks = response.skipBooks;
        result.bookList = response.bookList != null ? response.bookList : new ArrayList<ProtocolData.BookListViewDto>();
        return result;
    }
}
