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

/* The XML menu (sysadmin.XmlTree at /prog/tree/xmltree.jsp, and the module trees its nodes name as NodeXmlSrc):
   xmlTree(el, src) lists the TreeNode children of the XML at src as links into the main frame; a node with
   NodeXmlSrc opens and closes its own children, read from there the first time. */
function xmlTree(el, src) {
	if (typeof el == "string") el = document.getElementById(el);
	var x = new XMLHttpRequest();
	x.open("GET", src);
	x.onload = function () {
		var root = x.responseXML ? x.responseXML.documentElement : null, ul = document.createElement("ul");
		ul.style.cssText = "list-style:none;padding-left:14px;margin:0";
		for (var n = root ? root.firstChild : null; n; n = n.nextSibling) {
			if (n.nodeName != "TreeNode") continue;
			var li = document.createElement("li"), a = document.createElement("a"), sub = n.getAttribute("NodeXmlSrc"), href = n.getAttribute("Href");
			a.innerHTML = '<img src="/prog/images/' + (sub ? "folderclose.gif" : "prog.gif") + '" border="0"> ';
			a.appendChild(document.createTextNode(n.getAttribute("Title")));
			a.href = href || "#";
			a.target = "main";
			a.onclick = (function (li, sub, href) { return function () {
				var u = li.getElementsByTagName("ul")[0];
				if (u) u.style.display = u.style.display == "none" ? "" : "none";
				else if (sub) xmlTree(li, sub);
				return !!href;
			}; })(li, sub, href);
			li.appendChild(a);
			ul.appendChild(li);
		}
		el.appendChild(ul);
	};
	x.send();
}

/* selectall(): the list beans' header checkbox (id selhandle) ticks or clears every chk, chk2 or chk1..chkN box of its form. */
function selectall() {
	var h = document.getElementById("selhandle");
	if (!h || !h.form) return;
	var els = h.form.elements;
	for (var i = 0; i < els.length; i++) {
		if (els[i].type == "checkbox" && /^chk\d*$/.test(els[i].name) && !els[i].disabled)
			els[i].checked = h.checked;
	}
}

/* document.User.printHistoryUsers: the urge button reminds the handler of step DocUserID by an internal message. */
function CreateUrgentMsg(DocumentID, DocUserID) {
	location.href = "/prog/document/CreateUrgentMsg.jsp?DocumentID=" + DocumentID + "&DocUserID=" + DocUserID;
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

/* util.Html.getIndexHtml drop-down: a read-only text box that opens a list of divs; a click puts the
   code into the hidden input and its name into the text box. */
function TSelectObject(name, textName, onPrefix, offId, selIdx, count) {
	this.name = name; this.textName = textName; this.onPrefix = onPrefix; this.offId = offId; this.selIdx = selIdx; this.count = count;
}
function RegisterSelect(obj) { if (obj.selIdx > 0) HighlightOption(obj, obj.selIdx); }
function ToggleSelect(obj) {
	var d = document.getElementById(obj.onPrefix);
	d.style.display = d.style.display == "block" ? "none" : "block";
}
function DelayHideSelect(id) { setTimeout(function () { var o = window[id]; if (o) document.getElementById(o.onPrefix).style.display = "none"; }, 200); }
function OptionClicked(obj, idx, key) {
	document.getElementsByName(obj.name)[0].value = key;
	document.getElementsByName(obj.textName)[0].value = document.getElementById(obj.onPrefix + "_" + idx).innerHTML;
	document.getElementById(obj.onPrefix).style.display = "none";
}
function HighlightOption(obj, idx) { var d = document.getElementById(obj.onPrefix + "_" + idx); if (d) d.style.background = "#c0d0f0"; }
function NormalOption(obj, idx) { var d = document.getElementById(obj.onPrefix + "_" + idx); if (d) d.style.background = ""; }

/* School.Curriculum grid cell: open the slot editor for that slot. */
function getCourse(TermID, GradeClassID, SubjectID, ClassRoomID, DayOfWeek, LessonNo) {
	location.href = "/prog/School/CurriculumCourse.jsp?TermID=" + TermID + "&GradeClassID=" + GradeClassID + "&SubjectID=" + SubjectID
		+ "&ClassRoomID=" + ClassRoomID + "&DayOfWeek=" + DayOfWeek + "&LessonNo=" + LessonNo;
}
/* Html.getDateHtml: the date input is read-only; clicking it asks for the date as yyyy-MM-dd. */
function calendarToggle(f) {
	var v = prompt("yyyy-MM-dd", f.value);
	if (v != null) f.value = v;
}

/* Html.getDateHtml writes onclick='calendarToggle(CreateDate)' with the input's bare name, which only old
   browsers resolve; once the page has loaded, give each such input its name on window. */
window.addEventListener("load", function () {
	var ins = document.getElementsByTagName("input");
	for (var i = 0; i < ins.length; i++) {
		var p = ins[i].parentNode;
		if (p && p.getAttribute && /^calendarToggle\(/.test(p.getAttribute("onclick") || "")) window[ins[i].name] = ins[i];
	}
});
/* Module.getModuleUserTable: remove handler uid of phase pid from the module the page URL names. */
function pDelModuleUser(uid, pid) {
	location.href = location.href.replace(/&Del.*$/, "") + "&DelUserID=" + uid + "&DelPhaseID=" + pid;
}

/* document.User.getUserNamesInputHtmlStr: the users chosen in createform.SendUsers become the handlers of
   phase pid: their names go into field, and createform.SendMembers gets "PhaseID;UserID;0;Name;-2" each (-2: send now). */
function getUsers(field, pid) {
	var f = document.forms["createform"], sel = f.SendUsers, names = "", kept = [], old = f.SendMembers.value.split(",");
	for (var i = 0; i < old.length; i++)
		if (old[i] != "" && old[i].split(";")[0] != pid) kept.push(old[i]);
	for (var i = 0; i < sel.options.length; i++)
		if (sel.options[i].selected) {
			names += sel.options[i].text + " ";
			kept.push(pid + ";" + sel.options[i].value + ";0;" + sel.options[i].text + ";-2");
		}
	field.value = names;
	f.SendMembers.value = kept.join(",");
	if (f.SendType.value == "-1") f.SendType.value = "0";
}

/* myCalendar's HTML: open an event (CalendarShow) or add one at a day and hour (addEvt; m counts from 0). */
function CalendarShow(id) { location.href = "/prog/personal/CalendarUpdate.jsp?CalendarID=" + id; }
function addEvt(y, m, d, t) {
	var p = function (n) { return (n < 10 ? "0" : "") + n; };
	location.href = "/prog/personal/CalendarCreate.jsp?StartTime=" + y + "-" + p(m + 1) + "-" + p(d) + "%20" + t;
}

/* res lists (Msg.printPageList2/3, search.print*PageList): open the resource's MsgView.jsp in the list's own folder. */
function showMsg(id) { window.open("MsgView.jsp?MsgID=" + id); }
