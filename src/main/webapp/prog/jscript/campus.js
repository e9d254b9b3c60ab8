/* campus.js: the JavaScript functions that the beans' HTML calls, shared by the pages. */

/* The module tree that MenuTree.getMenuTree writes: foldersTree, gFld, gLnk, insFld, insDoc; drawn by initializeDocument. */
var foldersTree;
function gFld(name, url) { return { name: name, url: url, children: [] }; }
function gLnk(target, name, url) { return { name: name, url: url }; }
function insFld(parent, folder) { parent.children.push(folder); return folder; }
function insDoc(parent, doc) { parent.children.push(doc); return doc; }
function treeHtml(node) {
	var html = node.children ? '<a href="#" onclick="var u=this.parentNode.lastChild;u.style.display=u.style.display==\'none\'?\'\':\'none\';return false;">'
		+ '<img src="/prog/images/folderclose.gif" border="0"> ' + node.name + '</a>'
		: '<a href="' + node.url + '" target="main"><img src="/prog/images/prog.gif" border="0"> ' + node.name + '</a>';
	if (node.children) {
		html += '<ul style="list-style:none;padding-left:14px;margin:0">';
		for (var i = 0; i < node.children.length; i++) html += '<li>' + treeHtml(node.children[i]) + '</li>';
		html += '</ul>';
	}
	return html;
}
function initializeDocument(id) { document.getElementById(id).innerHTML = treeHtml(foldersTree); }

/* selectall(): the list beans' header checkbox (id selhandle) ticks or clears every chk/chk2 box of its form. */
function selectall() {
	var h = document.getElementById("selhandle");
	if (!h || !h.form) return;
	var els = h.form.elements;
	for (var i = 0; i < els.length; i++) {
		if (els[i].type == "checkbox" && (els[i].name == "chk" || els[i].name == "chk2") && !els[i].disabled)
			els[i].checked = h.checked;
	}
}

/* IndexCode.prtIndexCodeList: delete code id of type parent, then return to that type's list. */
function IndexDel(id, parent) {
	if (confirm("\u786e\u5b9a\u5220\u9664\u8fd9\u4e2a\u4ee3\u7801\u5417\uff1f"))
		location.href = "/prog/SysAdmin/IndexList.jsp?DelIndexID=" + id + "&IndexParentID=" + parent;
}

/* IndexCode.prtIndexTypeList: delete type id and its codes, then return to the list. */
function IndexTypeDel(id) {
	if (confirm("\u786e\u5b9a\u5220\u9664\u8fd9\u4e2a\u4ee3\u7801\u7c7b\u578b\u53ca\u5176\u6240\u6709\u4ee3\u7801\u5417\uff1f"))
		location.href = "/prog/SysAdmin/IndexList.jsp?DelIndexID=" + id;
}

/* Two-list pickers (members/leaders): copy the selected options of src into dst, drop the selected
   options of sel, and select every option of sel before the form posts. */
function addSelOption(src, dst) {
	for (var i = 0; i < src.options.length; i++) {
		var o = src.options[i];
		if (!o.selected) continue;
		var dup = false;
		for (var j = 0; j < dst.options.length; j++)
			if (dst.options[j].value == o.value) dup = true;
		if (!dup) dst.options[dst.options.length] = new Option(o.text, o.value);
	}
}
function delSelOption(sel) {
	for (var i = sel.options.length - 1; i >= 0; i--)
		if (sel.options[i].selected) sel.options[i] = null;
}
function selectAllOptions(sel) {
	for (var i = 0; i < sel.options.length; i++)
		sel.options[i].selected = true;
}
