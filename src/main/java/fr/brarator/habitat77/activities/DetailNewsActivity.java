/*
 * Reads the news list held by BraratorLocataireManager and fills four views from one item of it.
 * afterViews can run only after the subclass has bound those fields, since they are null before
 * that.
 */
package fr.brarator.habitat77.activities;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.models.NewsModel;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The news item at the "position" extra of the news list, with its picture. Only the generated
 * subclass DetailNewsActivity_ binds the views and calls afterViews().
 */
@EActivity(R.layout.activity_detail_news)
public class DetailNewsActivity extends AppCompatActivity {

    @ViewById(R.id.detail_news_image)
    public ImageView newsImage;
    @ViewById(R.id.detail_news_title)
    public TextView newsTitle;
    @ViewById(R.id.detail_news_date)
    public TextView newsDate;
    @ViewById(R.id.detail_news_text)
    public TextView newsText;

    @AfterViews
    public void afterViews() {
        // A missing extra defaults to 0, the first item; a position beyond the end of the list
        // throws IndexOutOfBoundsException.
        NewsModel news = BraratorLocataireManager.getInstance().getNews().get(getIntent().getIntExtra("position", 0));
        newsTitle.setText(news.getTitle());
        newsDate.setText(news.getDate());
        newsText.setText(news.getText());
        // The picture's URL is COMPANY_URL followed directly by the item's photo field; Glide
        // loads it and sets it into newsImage.
        Glide.with(this).load(Constants.COMPANY_URL + news.getPhoto()).into(newsImage);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
