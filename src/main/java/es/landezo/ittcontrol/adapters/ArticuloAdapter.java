/*
 * Shows a list of reduced articles in rows that display the id, description, price and minimum
 * price, with two editable fields for a new price and a new minimum price. Text typed into those
 * fields is parsed and written straight back into the article shown in that row. getView finds
 * that article through the view id, which it resets to the row position on every bind. A filter
 * builds a new list of matches from the full article list and swaps it in as the displayed list.
 * The row button opens the article's detail screen with its id.
 */
package es.landezo.ittcontrol.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import es.landezo.ittcontrol.FichaArticuloActivity;
import es.landezo.ittcontrol.R;
import es.landezo.ittcontrol.entities.ArticuloReducido;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador para la lista de articulos, incluye ademas el filtrador necesario para filtrar los
 * articulos
 */
public class ArticuloAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	/**
	 * Full source list, never reassigned; every filter pass searches it, so widening the search
	 * brings back rows that an earlier pass hid.
	 */
	private final List<ArticuloReducido> articulos;
	/**
	 * List actually shown; it starts as the same instance as articulos and is replaced by
	 * publishResults. All row lookups, including the watchers and the button, index into this
	 * list.
	 */
	private List<ArticuloReducido> articulosFiltrados;

	/**
	 * One filter instance for the adapter's lifetime, returned by getFilter.
	 */
	private ItemFilter mFilter = new ItemFilter();

	public ArticuloAdapter(Context context, List<ArticuloReducido> articulos) {
		this.context = context;
		this.articulos = articulos;
		this.articulosFiltrados = articulos;
	}

	@Override
	public int getCount() {
		// With no list the adapter shows zero rows instead of failing.
		return articulosFiltrados != null ? articulosFiltrados.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articulosFiltrados.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Article ids may hold letters, so the position serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		// Views, watchers and the click listener are built only when a row is first inflated; a
		// recycled row reuses them through the tag, so they must not hold a fixed position.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listarticulos, parent, false);
			holder = new ViewHolder();
			holder.txtCodigo = (TextView) rowView.findViewById(R.id.lblListaArticulosId);
			holder.txtNombre = (TextView) rowView.findViewById(R.id.lblListaArticulosDescripcion);
			holder.txtPvp = (TextView) rowView.findViewById(R.id.lblListaArticulosPvp);
			holder.txtPvpMinimo = (TextView) rowView.findViewById(R.id.lblListaArticulosPvpMinimo);

			holder.txtPvpNuevo = (TextView) rowView.findViewById(R.id.txtListaArticulosPvpNuevo);
			holder.txtPvpMinimoNuevo = (TextView) rowView.findViewById(R.id.txtListaArticulosPvpMinimo);

			holder.btnServicios = (ImageButton) rowView.findViewById(R.id.btnListaArticulosMenu);

			final ViewHolder holder1 = holder;

			TextWatcher txtWatchPvpNuevo = new TextWatcher() {

				public void afterTextChanged(Editable s) {
				};

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Aqui deberemos actualizar el valor asociado al precio
					// modificado
					int pos = holder1.txtPvpNuevo.getId();
					try {
						String precio = holder1.txtPvpNuevo.getText().toString();
						// A trailing dot is dropped so partial input still parses, e.g. "12."
						// becomes "12" and stores 12.0.
						if (precio.endsWith(".")) {
							precio = precio.substring(0, precio.length() - 1);
						}
						articulosFiltrados.get(pos).setNuevoPvp(Float.valueOf(precio));
					} catch (Exception e) {
						articulosFiltrados.get(pos).setNuevoPvp(0.0f);
					}
				}
			};

			holder.txtWatchPvpNuevo = txtWatchPvpNuevo;
			holder.txtPvpNuevo.addTextChangedListener(txtWatchPvpNuevo);

			TextWatcher txtWatchPvpMinimo = new TextWatcher() {

				public void afterTextChanged(Editable s) {
				};

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Aqui deberemos actualizar el valor asociado al precio
					// modificado
					int pos = holder1.txtPvpMinimoNuevo.getId();
					try {
						String precio = holder1.txtPvpMinimoNuevo.getText().toString();
						if (precio.endsWith(".")) {
							precio = precio.substring(0, precio.length() - 1);
						}
						articulosFiltrados.get(pos).setNuevoPvpMinimo(Float.valueOf(precio));
					} catch (Exception e) {
						articulosFiltrados.get(pos).setNuevoPvpMinimo(0.0f);
					}
				}
			};

			holder.txtWatchPvpMinimo = txtWatchPvpMinimo;
			holder.txtPvpMinimoNuevo.addTextChangedListener(txtWatchPvpMinimo);

			holder.btnServicios.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button id is the row position, assigned at bind time.
					int pos = v.getId();
					Intent i = new Intent(context, FichaArticuloActivity.class);
					i.putExtra("idArticulo", articulosFiltrados.get(pos).getIdArticulo());
					context.startActivity(i);
				}
			});

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The ids are reset on every bind so that listeners made at inflation read the row this
		// view now shows.
		holder.position = position;
		holder.txtCodigo.setId(position);
		holder.txtNombre.setId(position);
		holder.txtPvp.setId(position);
		holder.txtPvpMinimo.setId(position);
		holder.txtPvpNuevo.setId(position);
		holder.txtPvpMinimoNuevo.setId(position);
		holder.btnServicios.setId(position);

		holder.txtCodigo.setText(articulosFiltrados.get(position).getIdArticulo());
		holder.txtNombre.setText(articulosFiltrados.get(position).getDescripcion());
		holder.txtPvp.setText(articulosFiltrados.get(position).getPvp().toString());
		holder.txtPvpMinimo.setText(articulosFiltrados.get(position).getPvpMinimo().toString());

		// A null or zero new price shows as empty. setText also fires the watcher above, so an
		// empty field stores 0.0 back, and a value such as 15.5 round-trips through its text
		// unchanged.
		if (articulosFiltrados.get(position).getNuevoPvp() != null) {
			if (articulosFiltrados.get(position).getNuevoPvp() == 0.0f) {
				holder.txtPvpNuevo.setText("");
			} else {
				holder.txtPvpNuevo.setText(articulosFiltrados.get(position).getNuevoPvp()
						.toString());
			}
		} else {
			holder.txtPvpNuevo.setText("");
		}

		if (articulosFiltrados.get(position).getNuevoPvpMinimo() != null) {
			if (articulosFiltrados.get(position).getNuevoPvpMinimo() == 0.0f) {
				holder.txtPvpMinimoNuevo.setText("");
			} else {
				holder.txtPvpMinimoNuevo.setText(articulosFiltrados.get(position)
						.getNuevoPvpMinimo().toString());
			}
		} else {
			holder.txtPvpMinimoNuevo.setText("");
		}

		return rowView;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Holds a row's views and watchers and is kept as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		public TextView txtCodigo;
		public TextView txtNombre;
		public TextView txtStock;
		public TextView txtPvpNeto;
		public TextView txtPvp;
		public TextView txtPvpMinimo;
		public TextView txtPvpNuevo;
		public TextView txtPvpMinimoNuevo;
		public ImageButton btnServicios;
		public TextWatcher txtWatchPvpNuevo;
		public TextWatcher txtWatchPvpMinimo;
		public int position;
	}

	/**
	 * Filter runs performFiltering off the UI thread and publishResults on it, so the shown list
	 * is only swapped on the UI thread.
	 */
	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Matching is case-insensitive on description or id, and an empty constraint keeps
			// every article. A null constraint throws here; a null description reads "null".
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final List<ArticuloReducido> nlist = new ArrayList<ArticuloReducido>();

			String filterableString;

			// A match on either the description or the id adds the article once, in source order;
			// for example "tor" matches a description "Tornillo".
			for (ArticuloReducido a : articulos) {
				filterableString = String.valueOf(a.getDescripcion());
				if (filterableString.toLowerCase().contains(filterString) || a.getIdArticulo().toLowerCase().contains(filterString)) {
					nlist.add(a);
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// results.values is always the ArrayList built in performFiltering, so the cast holds;
			// notifyDataSetChanged redraws the rows from the new list.
			articulosFiltrados = (ArrayList<ArticuloReducido>) results.values;
			notifyDataSetChanged();
		}

	}
}
