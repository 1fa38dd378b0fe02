/*
 * Binds the news list into news_card views and hands taps out through two listener interfaces,
 * which the host sets after construction. The list is held by reference, so getItemCount and
 * binding read its current contents, and a change to the list needs a notify call to reach the
 * screen.
 */
package fr.brarator.habitat77.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.models.NewsModel;

import java.util.List;

/**
 * One card a news item, with its title, date and text. A tap on the card goes to the
 * OnCardClickListner, a tap on the title to the OnNewsItemClickListner.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.NewsHolder> {

    public interface OnCardClickListner {
        void onCardClicked(View view, int position);
    }

    public interface OnNewsItemClickListner {
        void onNewsClicked(View view, int position);
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView text;

        NewsHolder(View card) {
            super(card);
            title = (TextView) card.findViewById(R.id.news_title);
            date = (TextView) card.findViewById(R.id.news_date);
            text = (TextView) card.findViewById(R.id.news_text);
        }
    }

    private final Context context;
    private final List<NewsModel> news;
    private OnCardClickListner onCardClickListner;
    private OnNewsItemClickListner onNewsItemClickListner;

    public NewsRecyclerAdapter(Context context, List<NewsModel> news) {
        this.context = context;
        this.news = news;
    }

    public void setOnCardClickListner(OnCardClickListner onCardClickListner) {
        this.onCardClickListner = onCardClickListner;
    }

    public void setOnNewsItemClickListner(OnNewsItemClickListner onNewsItemClickListner) {
        this.onNewsItemClickListner = onNewsItemClickListner;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.news_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final NewsHolder holder, int position) {
        NewsModel item = news.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());
        holder.text.setText(item.getText());
        // Listeners are set on every bind, replacing those left by the item the holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time rather than taken from the bound
                // position, so it stays right after items above are inserted or removed; it is
                // NO_POSITION (-1) while the item is being removed.
                onCardClickListner.onCardClicked(view, holder.getAdapterPosition());
            }
        });
        // A tap on the title goes only to this listener, because the clickable title consumes the
        // click before the card sees it; taps elsewhere on the card reach the card listener.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNewsItemClickListner.onNewsClicked(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }
}
