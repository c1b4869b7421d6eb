/*
 * Shows the priced services of an article, one row each with id, name, current price and an
 * editable new price. Text typed into the new-price field is parsed and stored straight into the
 * matching ServicioProductoArticulo. getView finds that item through the field's view id, which it
 * resets to the row position on every bind. There is no filtering, so positions always index the
 * list passed in.
 */
package es.landezo.ittcontrol.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.landezo.ittcontrol.R;
import es.landezo.ittcontrol.entities.ServicioProductoArticulo;

import java.util.List;

/**
 * Adapatador para capturar los servicios calculados (precios) de un articulo
 */
public class ServicioProductoArticuloAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Shared list that is both shown and updated in place by the price watchers.
	 */
	private final List<ServicioProductoArticulo> articulos;

	public ServicioProductoArticuloAdapter(Context context, List<ServicioProductoArticulo> articulos) {
		this.context = context;
		this.articulos = articulos;
	}

	@Override
	public int getCount() {
		// With no list the adapter shows zero rows.
		return articulos != null ? articulos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articulos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		// The watcher is attached only when the row is first inflated; recycled rows get their
		// holder back from the tag.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.lista_servicios, parent, false);
			holder = new ViewHolder();
			holder.txtCodigo = (TextView) rowView.findViewById(R.id.lblListaServiciosId);
			holder.txtNombre = (TextView) rowView.findViewById(R.id.lblListaServiciosDescripcion);
			holder.txtPvp = (TextView) rowView.findViewById(R.id.lblListaServiciosPvp);
			holder.txtPvpNuevo = (TextView) rowView.findViewById(R.id.txtListaServiciosPvpNuevo);

			final ViewHolder holder1 = holder;

			TextWatcher txtWatchPvpNuevo = new TextWatcher() {

				public void afterTextChanged(Editable s) {
				};

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Aqui deberemos actualizar el valor asociado al precio
					// modificado
					int pos = holder1.txtPvpNuevo.getId();
					try {
						String precio = holder1.txtPvpNuevo.getText().toString();
						// A trailing dot is removed so that "7." stores 7.0 while the user is
						// still typing.
						if (precio.endsWith(".")) {
							precio = precio.substring(0, precio.length() - 1);
						}
						articulos.get(pos).setNuevoPrecio(Float.valueOf(precio));
					} catch (Exception e) {
						articulos.get(pos).setNuevoPrecio(0.0f);
					}
				}
			};

			holder.txtWatchPvpNuevo = txtWatchPvpNuevo;
			holder.txtPvpNuevo.addTextChangedListener(txtWatchPvpNuevo);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The ids must be reset on every bind, or a recycled row's watcher would write into the
		// item it showed before.
		holder.position = position;
		holder.txtCodigo.setId(position);
		holder.txtNombre.setId(position);
		holder.txtPvp.setId(position);
		holder.txtPvpNuevo.setId(position);

		holder.txtCodigo.setText(articulos.get(position).getServicioProducto().getIdServicioProducto());
		holder.txtNombre.setText(articulos.get(position).getServicioProducto().getNombre());
		holder.txtPvp.setText(String.valueOf(articulos.get(position).getPrecio()));

		// A null or zero new price shows empty. setText fires the watcher, so an empty field
		// stores 0.0, and a non-zero value is parsed back to the same number.
		if (articulos.get(position).getNuevoPrecio() != null) {
			if (articulos.get(position).getNuevoPrecio() == 0.0f) {
				holder.txtPvpNuevo.setText("");
			} else {
				holder.txtPvpNuevo.setText(articulos.get(position).getNuevoPrecio().toString());
			}
		} else {
			holder.txtPvpNuevo.setText("");
		}

		return rowView;
	}

	/**
	 * Per-row views and the watcher, kept as the row view's tag.
	 */
	static class ViewHolder {
		public TextView txtCodigo;
		public TextView txtNombre;
		public TextView txtPvp;
		public TextView txtPvpNuevo;
		public TextWatcher txtWatchPvpNuevo;
		public int position;
	}
}
