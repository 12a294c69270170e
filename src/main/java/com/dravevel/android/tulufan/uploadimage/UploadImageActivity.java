/*
 * Lets the user enter a title, pick a scenic area and choose local pictures, then uploads the
 * pictures and binds them to that area. The area choices come from a cached JSON string or, if the
 * cache is empty, from a server request, and are parsed into sceneryList for a radio dialog. On
 * submit, each picture is uploaded in its own request, and the returned server paths are collected
 * in netImageUrls. Once one path per picture has arrived, a single bind request sends them
 * together with the title and the chosen area.
 */
package com.dravevel.android.tulufan.uploadimage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.EType;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.ShowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;

public class UploadImageActivity extends BaseActivity {
	private EditText etTitle;// 标题
	private TextView tvScenery;// 所属景区
	private MGridView mgvImages;// 图片

	/**
	 * Passed to the picker as its initial selection; nothing in this class assigns it, so it stays
	 * null.
	 */
	private List<String> imageList = null;
	private String imageUrls = "";// 选中图片的本地路径
	private String netImageUrls = "";// 服务器上的地址
	private ArrayList<EType> sceneryList = new ArrayList<EType>();// 写真图片所对应的景区
	private String strTitle, strScenery;// 标题、所属景区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_upload_image);
		setBaseInfo("图片上传", true, "", null);
		initView();
		initScenery();
	}

	// 初始化ui
	private void initView() {
		etTitle = (EditText) findViewById(R.id.upload_image_et_title);
		tvScenery = (TextView) findViewById(R.id.upload_image_et_scenery);
		mgvImages = (MGridView) findViewById(R.id.upload_image_images);
		initGridView();
	}

	private void initGridView() {
		PhoneUtils.doInitselectMulpicsInit(10);
		PhoneUtils.openOfselectMulpicsInit(UploadImageActivity.this, mgvImages, 10, 150, true, true, imageList, 6, new CompleteFuncData() {
			@Override
			public void success(String datas) {
				// The picker reports the chosen paths as one comma-separated string, which
				// checkAndCommit splits into one upload per path.
				imageUrls = datas;
				Log.e(datas);
			}
		});
	}

	// 获取景区
	private void initScenery() {
		String strList = SpFile.getString("sampleSceneryList");
		Log.e(strList);
		// A non-empty cached list avoids the network call. Otherwise the server reply is parsed
		// the same way, and a failed request leaves sceneryList empty, so the area dialog refuses
		// to open.
		if (HelpUtils.isnotNull(strList)) {
			initTypes(strList);
		} else {
			RequestData.getSampleSceneryList(this, new RequestData.RequestInterface() {

				@Override
				public void returnData(String result) {
					initTypes(result);
				}

				@Override
				public void returnFailer(int code) {

				}

			});
		}
	}

	private void initTypes(String jsonStr) {
		// 数据转换
		EType entity = null;
		JSONArray jsons = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// getJSONArray throws if "rows" is missing; the catch below swallows that and leaves
			// sceneryList as it was.
			jsons = json.getJSONArray("rows");
			if (jsons == null || jsons.length() < 1) {
				return;
			}
			int size = jsons.length();
			for (int i = 0; i < size; i++) {
				JSONObject dataobj = jsons.getJSONObject(i);
				entity = new EType();
				// The first area starts selected so the radio dialog has a default; each entry
				// keeps name as its key and id as its value.
				entity.setSelect(i == 0 ? true : false);
				entity.setKey(dataobj.getString("name"));
				entity.setValue(dataobj.getString("id"));
				// Entries are appended without clearing the list, so a parse failure partway
				// through keeps the rows added before it.
				sceneryList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upload_image_ll_scenery:// 所属景区
			if (sceneryList.size() > 0) {
				ShowDialog.showRadioDialog(UploadImageActivity.this, "请选择图片所属景区", tvScenery, sceneryList, new ShowDialog.DialogInterface() {

					@Override
					public void returnData(ArrayList<EType> list, String value) {
						// The dialog returns the list with its new selection and the chosen value;
						// that value becomes strScenery and satisfies the submit check.
						sceneryList = list;
						strScenery = value;
					}
				});
			} else {
				ShowToast.showText("暂未获取到景区信息，请稍后再试！");
			}
			break;
		case R.id.upload_image_btn_comcomt:// 提交
			checkAndCommit();
			break;
		default:
			break;
		}
	}

	private void checkAndCommit() {
		strTitle = etTitle.getText().toString().trim();
		// All three inputs must be non-empty before any upload starts; otherwise a toast names the
		// first missing one, checked in the order title, area, pictures.
		if (HelpUtils.isnotNull(strTitle) && HelpUtils.isnotNull(strScenery) && HelpUtils.isnotNull(imageUrls)) {
			String[] paths = imageUrls.split(",");
			int size = paths.length;
			// Reset so that paths from an earlier submit are not sent again.
			netImageUrls = "";
			for (int i = 0; i < size; i++) {
				File file = HelpUtils.getFileformpathandsave(paths[i]);
				// Uploads run independently, and each reply appends its server path in arrival
				// order, not in picture order.
				RequestData.upload(UploadImageActivity.this, i, file, new RequestData.RequestInterface() {

					@Override
					public void returnData(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String msg = json.getString("msg");
							if (HelpUtils.isnotNull(msg)) {
								if (netImageUrls.length() == 0) {
									netImageUrls = json.getString("msg");
								} else {
									// Later paths are joined with "&url=", so the final string
									// becomes repeated url query parameters on the bind request.
									netImageUrls = netImageUrls + "&url=" + json.getString("msg");
								}
								// Splitting on "&" counts the collected paths. With three pictures
								// the string grows to "a", then "a&url=b", then "a&url=b&url=c",
								// which splits into 3 parts and triggers the bind once. A single
								// picture produces no "&", hence the size == 1 case. If an upload
								// fails or returns an empty msg, nothing is appended, so the bind
								// request is not sent.
								if ((netImageUrls.contains("&") && netImageUrls.split("&").length == size) || size == 1) {
									Log.e(netImageUrls);
									String urls = Constant.REQUESTURL + "app/rest?method=bindscenery&url=" + netImageUrls;
									RequestData.uploadImage(urls, strTitle, strScenery, new RequestData.RequestInterface() {

										@Override
										public void returnData(String result) {
											try {
												JSONObject json = new JSONObject(result);
												if (json!=null&&json.getString("state").equals("success")) {
													ShowToast.showText("图片上传成功！");
													etTitle.setText("");
													tvScenery.setHint("点击选择");
													// After a successful bind, the title is cleared, the
													// area hint is reset and the picker is rebuilt.
													initGridView();
												}

											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										@Override
										public void returnFailer(int code) {
											ShowToast.showText("图片上传出错，请稍后再试！");
										}

									});
								}
							} else {
								ShowToast.showText(json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void returnFailer(int code) {

					}

				});
			}
		} else {
			String temptip = "";
			if (!HelpUtils.isnotNull(strTitle)) {
				temptip = "请先填写标题再提交！";
			} else if (!HelpUtils.isnotNull(strScenery)) {
				temptip = "请先选择图片所属景区再提交！";
			} else {
				temptip = "请至少选择一张图片再提交！";
			}
			ShowToast.showText(temptip);
		}
	}
}
