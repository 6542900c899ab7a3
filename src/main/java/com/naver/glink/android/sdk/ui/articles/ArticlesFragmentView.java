/*
 * Runs the article list screen. load requests the articles for a search word, or for none, and on
 * success replaces the list, stores the word used for highlighting and resets the notice header.
 * The search button reloads with the trimmed text in the box. ArticleAdapter binds each row
 * through an ArticleItemHolder kept as the view's tag, and a tap on a row opens its article
 * through ArticleOpener.
 */
package com.naver.glink.android.sdk.ui.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.request.RequestListener;
import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.AlertDialogFragmentView;
import com.naver.glink.android.sdk.ui.articles.holder.ArticleItemHolder;
import com.naver.glink.android.sdk.ui.articles.holder.NoticeHeaderHolder;
import com.naver.glink.android.sdk.util.ArticleOpener;

import java.util.ArrayList;
import java.util.List;

/**
 * The cafe's home: a search box and the article list, with the first notice as a header. A tapped
 * row opens its article. Each row's holder is the row's tag.
 */
public class ArticlesFragmentView extends FrameLayout {

    private final ListView listView;
    private final View noticeHeader;
    private final NoticeHeaderHolder noticeHolder;
    private final EditText searchWord;
    private final List<Article> articles = new ArrayList<>();
    private final ArticleAdapter adapter = new ArticleAdapter();
    /**
     * The word of the last successful load, so rows highlight what the list really holds rather
     * than what is typed in the box.
     */
    private String shownSearchWord;

    public ArticlesFragmentView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.gl_articles, this);
        listView = (ListView) findViewById(R.id.article_list);
        searchWord = (EditText) findViewById(R.id.search_word);
        noticeHeader = inflater.inflate(R.layout.gl_article_notice_header, listView, false);
        noticeHolder = new NoticeHeaderHolder(noticeHeader);
        noticeHeader.setTag(noticeHolder);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition allows for the header, so position 0 is the header when one is
                // shown. The instanceof check skips it.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Article) {
                    ArticleOpener.open(getContext(), ((Article) item).articleId);
                }
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; an empty box sends an empty word rather than
                // null.
                load(searchWord.getText().toString().trim());
            }
        });
        // The first load passes null, meaning no search word.
        load(null);
    }

    private void load(final String word) {
        Requests.articlesRequest(word).execute(getContext(), new RequestListener<Responses.ArticlesResponse>() {
            @Override
            public void onSuccess(Responses.ArticlesResponse response) {
                // The cafe settings are saved from each successful response before any row is
                // bound.
                ActivityUtil.setCafeSettings(response.likeCountHidden, response.noticeMultiLine);
                shownSearchWord = word;
                articles.clear();
                articles.addAll(response.articles);
                // The header is removed first so that a reload never adds it twice, and a load
                // with no notices leaves none.
                listView.removeHeaderView(noticeHeader);
                if (!response.notices.isEmpty()) {
                    noticeHolder.bind(getContext(), response.notices.get(0));
                    // The header carries no data and is not selectable, so it is never clicked
                    // through as an article.
                    listView.addHeaderView(noticeHeader, null, false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list, the header and the search word stay as they were.
                AlertDialogFragmentView.show(getContext(), getContext().getString(R.string.network_error));
            }
        });
    }

    private class ArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Article ids serve as row ids.
            return articles.get(position).articleId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.gl_article_list_item, parent, false);
                view.setTag(new ArticleItemHolder(view));
            }
            ((ArticleItemHolder) view.getTag()).bind(getContext(), articles.get(position), shownSearchWord);
            return view;
        }
    }
}
